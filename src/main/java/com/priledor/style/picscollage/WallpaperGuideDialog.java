/*
 * Floating guide window that keeps one registered instance per type in a static SparseArray, so
 * dismissByType can close it from anywhere. show registers the instance and fades it in from alpha
 * 0.1 to 1 over 200 ms. onWindowRemoved unregisters it, fades it to 0 over 200 ms, then hides it
 * and hands it to GuideManager for removal. setType must come before show, since the registry key
 * is read there.
 */
package com.priledor.style.picscollage;

import android.animation.Animator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belbera.zodiac.launcher.dialog.FloatWindowDialog;

public class WallpaperGuideDialog extends FloatWindowDialog {

    /**
     * Static, so entries outlive a single dialog until removal or detach clears them; a later show
     * with the same type replaces the earlier entry.
     */
    private static SparseArray<WallpaperGuideDialog> instances = new SparseArray<>();

    private int type;

    public static void dismissByType(int type) {
        if (instances.get(type) != null) {
            instances.get(type).onWindowRemoved();
        }
    }

    protected WallpaperGuideDialog(Context context) {
        super(context);
    }

    @Override
    public String getGroupTag() {
        return "wallpaper_guide";
    }

    @Override
    public void onWindowRemoved() {
        instances.remove(type);
        // The view is hidden and handed off only after the fade ends, so the fade-out stays
        // visible.
        animate().alpha(0).setDuration(200).setListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.INVISIBLE);
                GuideManager.getInstance().remove(WallpaperGuideDialog.this);
            }
        }).start();
    }

    @Override
    public boolean consumesBack() {
        // Back starts the same fade-out and removal as any other dismissal.
        onWindowRemoved();
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the registry entry when the view leaves the window without going through
        // onWindowRemoved.
        instances.remove(type);
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.type = WindowManager.LayoutParams.TYPE_PHONE;
        // From KitKat up to but not including N (API 19 to 23) the window uses TYPE_TOAST; other
        // versions keep TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build
                .VERSION_CODES.N) {
            p.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With BOTTOM gravity, y is the distance up from the bottom edge, here 72 dp converted to
        // pixels.
        p.y = DisplayUtils.dpToPx(72.0f);
        p.gravity = Gravity.BOTTOM;
        p.format = PixelFormat.RGBA_8888;
        p.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        p.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        return p;
    }

    @Override
    public boolean isWindowShowing() {
        return false;
    }

    @Override
    public void show(DialogWindow dialogWindow) {
        instances.put(type, this);
        setVisibility(View.VISIBLE);
        setAlpha(0.1f);
        animate().alpha(1).setDuration(200).start();
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
