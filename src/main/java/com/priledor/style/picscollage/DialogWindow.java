package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * Adds views either as overlay windows through the application WindowManager or, without overlay
 * permission, to the view's Activity. addedToActivity records which, so removal and updates reach
 * the same manager.
 */
public class DialogWindow {

    private WindowManager windowManager;
    private boolean addedToActivity;

    public DialogWindow() {
        windowManager = (WindowManager) AppContext2.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void addView(View view, WindowManager.LayoutParams layoutParams) {
        if (PermissionUtils.canDrawOverlays(AppContext2.getContext())) {
            try {
                windowManager.addView(view, layoutParams);
                // Cleared so later remove/update calls use the application WindowManager.
                addedToActivity = false;
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {
            // Without overlay permission the window becomes TYPE_APPLICATION, which needs an
            // Activity. A view from any other context is logged and never shown.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            if (view.getContext() instanceof Activity) {
                addedToActivity = true;
                WindowManager wm = ((Activity) view.getContext()).getWindowManager();
                wm.addView(view, layoutParams);
            } else {
                Logger.log("WindowManager", "Failed to add float window because SYSTEM_ALERT_WINDOW permission is not granted");
            }
        }
    }

    /**
     * addedToActivity reflects only the most recent addView on this instance.
     */
    private WindowManager getWindowManager(View view) {
        return addedToActivity && view.getContext() instanceof Activity ?
                ((Activity) view.getContext()).getWindowManager() : windowManager;
    }

    public void removeView(View view) {
        try {
            // Exceptions are swallowed, e.g. when the view is not currently attached.
            getWindowManager(view).removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateView(View view, WindowManager.LayoutParams layoutParams) {
        getWindowManager(view).updateViewLayout(view, layoutParams);
    }

}
