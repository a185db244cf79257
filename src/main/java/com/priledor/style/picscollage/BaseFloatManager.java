package com.priledor.style.picscollage;

import android.os.Handler;
import android.os.Looper;

import com.belbera.zodiac.launcher.dialog.LauncherFloatWindowManager;

/**
 * Base of the manager of the guides that float over other apps. One manager per process
 * (current(), the launcher's LauncherFloatWindowManager, made on first use). Its DialogWindow
 * (viewCallback, made by the subclass) adds and removes the guide windows; handler runs its
 * delayed steps on the main thread and is cleared by reset() and onHide().
 */
public abstract class BaseFloatManager {

    private static BaseFloatManager current;

    protected DialogWindow viewCallback;
    protected final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized BaseFloatManager current() {
        if (current == null) {
            current = new LauncherFloatWindowManager();
        }
        return current;
    }

    public abstract DialogWindow getViewCallback();

    /** A guide window added through the DialogWindow is still on screen. */
    public boolean isShowing() {
        return viewCallback != null && viewCallback.hasShownViews();
    }

    /** Drops the pending delayed steps; subclasses remove their guides. */
    public void reset() {
        handler.removeCallbacksAndMessages(null);
    }

    /** The launcher went to the background: pending delayed steps are dropped. */
    public void onHide() {
        handler.removeCallbacksAndMessages(null);
    }
}
