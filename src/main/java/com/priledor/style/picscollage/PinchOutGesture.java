/*
 * Counts downward travel as steps. When the last finger lifts, exactly one step reports gesture
 * 20, two or more report 21, and none reports nothing.
 */
package com.priledor.style.picscollage;

import android.app.Activity;

public class PinchOutGesture extends PinchGestureDetector {
    public PinchOutGesture(Activity activity) {
        this(activity, null);
    }

    public PinchOutGesture(Activity activity, GestureTracker.Listener listener) {
        super(activity, listener);
    }

    @Override
    protected float computeDelta(float endY, float startY) {
        // Example: a finger going from Y 500 to 900 gives 400; moving up gives a negative value,
        // which never counts.
        return endY - startY;
    }

    @Override
    protected void dispatchPinch() {
        if (pinchSteps == 1) {
            if (listener != null) {
                listener.onGesture(20);
            }
        } else if (pinchSteps >= 2) {
            if (listener != null) {
                listener.onGesture(21);
            }
        }
    }
}
