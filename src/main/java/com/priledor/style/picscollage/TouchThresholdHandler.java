/*
 * Turns the pinch values passed in by PinchGestureHandler into touchResult. A start sets 23.
 * During the pinch the result is 23 at or above 1.0 and 0 below it. At the end, only a value above
 * 1.2 sets 42 and notifies the touch listener with 2.
 */
package com.priledor.style.picscollage;

import android.app.Activity;

public class TouchThresholdHandler extends PinchGestureHandler {
    public TouchThresholdHandler(Activity activity) {
        super(activity);
    }

    @Override
    protected void onPinchStart(float y) {
        touchResult = 23;
    }

    @Override
    protected void onPinchUpdate(float y) {
        if (y >= 1.0f) {
            touchResult = 23;
        } else {
            touchResult = 0;
        }
    }

    @Override
    protected void onPinchEnd(float y) {
        // Example: ending at 1.25 gives 42 and a notification, while ending at 1.1 gives 0 even if
        // updates had set 23.
        if (y > 1.2f) {
            touchResult = 42;

            if (touchListener != null) {
                touchListener.onTouchTriggered(2);
            }
        } else {
            touchResult = 0;
        }
    }
}
