package com.priledor.style.picscollage;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Base of the desktop's multi-finger gesture detectors: it is fed every touch event and answers
 * with a touch result code; a recognised gesture is reported to the listener.
 */
public abstract class GestureTracker {

    /** Hears of a recognised gesture; the code says which step of it (e.g. 0 one finger, 1 two). */
    public interface Listener {
        void onGesture(int code);
    }

    protected final Activity activity;
    protected Listener listener;

    public GestureTracker(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Forgets the gesture in progress. */
    public abstract void reset();

    /** Takes one touch event; returns the touch result code. */
    public abstract int handleTouch(MotionEvent event);
}
