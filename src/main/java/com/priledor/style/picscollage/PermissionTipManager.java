/*
 * Shows a permission guidance view as an overlay window attached directly to the WindowManager,
 * outside any activity. One instance holds the view and its window parameters. showTip creates and
 * adds the view on the first call and reuses it on later calls. dismissTip stops and removes the
 * view and clears the reference, so the next showTip builds a new one. The window parameters are
 * built once and kept across dismissals.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Singleton that shows one PermissionToggleTipView as a system overlay window near the bottom of the
 * screen.
 */
public class PermissionTipManager {
    private static PermissionTipManager instance;

    private PermissionToggleTipView tipView;
    private WindowManager.LayoutParams layoutParams;

    public static synchronized PermissionTipManager getInstance() {
        if (instance == null) {
            instance = new PermissionTipManager();
        }
        return instance;
    }

    public WindowManager getWindowManager() {
        return (WindowManager) BaseApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void showTip(int permissionType) {
        // Failures while adding the view are printed and swallowed, so the analytics event below
        // is logged only when no earlier step threw.
        if (getWindowManager() != null) {
            try {
                if (tipView == null) {
                    tipView = new PermissionToggleTipView(BaseApplication.getContext());
                    tipView.setPermissionTipText(permissionType);
                    if (layoutParams == null) {
                        layoutParams = new WindowManager.LayoutParams();
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.format = PixelFormat.TRANSPARENT;
                        layoutParams.windowAnimations = android.R.style.Animation_Toast;
                        layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
                        // API 26 and later use TYPE_APPLICATION_OVERLAY; older releases use
                        // TYPE_TOAST.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                        } else {
                            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                        }
                        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        // Not focusable, so key input and touches outside the view go to the app
                        // below. The flags also keep the screen on and let the window extend past
                        // the screen limits.
                        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                    }
                    tipView.setLayoutParams(layoutParams);
                    getWindowManager().addView(tipView, layoutParams);
                } else {
                    tipView.setPermissionTipText(permissionType);
                    // Re-added only when detached, since adding a view that is already attached to
                    // the WindowManager throws.
                    if (tipView.getParent() == null) {
                        getWindowManager().addView(tipView, layoutParams);
                    }
                    tipView.restart();
                }
                TrackerEventLogger.log("Authorization_Mov_Viewed");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismissTip() {
        if (tipView != null) {
            try {
                tipView.stop();
                getWindowManager().removeView(tipView);
            } catch (Exception e) {
            }
        }
        // Cleared even when removal throws, so the next showTip always builds a fresh view.
        tipView = null;
    }
}
