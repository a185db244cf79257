/*
 * Places floating views as windows. With overlay permission they go through the application's
 * window manager; without it they become plain application windows of the view's own activity. A
 * flag records which path the latest add took, so remove and update use the matching manager. A
 * weakly held set tracks views added through onViewAdded, so callers can ask whether any of them
 * is still showing.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class DialogWindow {

    private WindowManager windowManager;
    /**
     * One flag for the whole instance, set by the most recent successful add; getWindowManager
     * reads it for every view.
     */
    private boolean addedToActivity;
    /** Views added through onViewAdded and not removed since. */
    private final Set<View> shownViews = Collections.newSetFromMap(new WeakHashMap<>());

    public DialogWindow() {
        windowManager = (WindowManager) BaseApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void addView(View view, WindowManager.LayoutParams layoutParams) {
        if (PermissionUtils.canDrawOverlays(BaseApplication.getContext())) {
            try {
                windowManager.addView(view, layoutParams);
                addedToActivity = false;
            } catch (SecurityException e) {
                // The view is not added, and the flag keeps its previous value.
                e.printStackTrace();
            }
        } else {
            // Without overlay permission the window type becomes an ordinary application window,
            // which is attached through the activity's own window manager.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            if (view.getContext() instanceof Activity) {
                addedToActivity = true;
                WindowManager wm = ((Activity) view.getContext()).getWindowManager();
                wm.addView(view, layoutParams);
            } else {
                // A context that is not an activity leaves nothing to attach to, so the view is
                // only logged as not added.
                Logger.log("WindowManager", "Failed to add float window because SYSTEM_ALERT_WINDOW permission is not granted");
            }
        }
    }

    private WindowManager getWindowManager(View view) {
        return addedToActivity && view.getContext() instanceof Activity ?
                ((Activity) view.getContext()).getWindowManager() : windowManager;
    }

    public void removeView(View view) {
        // Dropped from the set before removal, so it is no longer counted even if removeView
        // throws.
        shownViews.remove(view);
        try {
            getWindowManager(view).removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateView(View view, WindowManager.LayoutParams layoutParams) {
        // Unlike removeView, exceptions here reach the caller.
        getWindowManager(view).updateViewLayout(view, layoutParams);
    }


    /** A float manager adds its view: shown as a window (see addView) and counted as showing once attached. */
    public void onViewAdded(View view, WindowManager.LayoutParams layoutParams) {
        addView(view, layoutParams);
        // The view has a parent only once a window manager has actually attached it, so a
        // swallowed failure in addView leaves it uncounted.
        if (view.getParent() != null) {
            shownViews.add(view);
        }
    }

    /** A float manager removes its view. */
    public void onViewRemoved(View view) {
        removeView(view);
    }

    public void updateViewLayout(View view, WindowManager.LayoutParams layoutParams) {
        updateView(view, layoutParams);
    }

    /** Some view added through onViewAdded is still showing. */
    public boolean hasShownViews() {
        return !shownViews.isEmpty();
    }
}
