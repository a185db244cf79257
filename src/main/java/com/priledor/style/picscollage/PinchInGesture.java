/*
 * Counts upward travel, since Y grows downward and start minus end is positive when a finger moves
 * up. When the last finger lifts, two or more steps report gesture 1, exactly one reports 0, and
 * none reports nothing.
 */
package com.priledor.style.picscollage;

import android.app.Activity;

public class PinchInGesture extends PinchGestureDetector {
    public PinchInGesture(Activity activity) {
        this(activity, null);
    }

    private PinchInGesture(Activity activity, GestureTracker.Listener listener) {
        super(activity, listener);
    }

    @Override
    protected float computeDelta(float endY, float startY) {
        // Example: a finger going from Y 900 to 500 gives 400.
        return startY - endY;
    }

    @Override
    protected void dispatchPinch() {
        if (pinchSteps >= 2) {
            if (listener != null) {
                listener.onGesture(1);
            }
        } else if (pinchSteps == 1) {
            if (listener != null) {
                listener.onGesture(0);
            }
        }
    }
}
