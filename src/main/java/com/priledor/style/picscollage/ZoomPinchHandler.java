/*
 * Classifies a pinch by its total scale: spreading the fingers past 1 sets the result to 0, and
 * ending below 0.80 sets it to 42 and passes 10 to the touch listener if one is set.
 */
package com.priledor.style.picscollage;

import android.app.Activity;

public class ZoomPinchHandler extends PinchGestureHandler {
    public ZoomPinchHandler(Activity launcher) {
        super(launcher);
    }

    @Override
    protected void onPinchStart(float scaleFactor) {
        touchResult = 23;
    }

    @Override
    protected void onPinchUpdate(float scaleFactor) {
        if(scaleFactor <= 1f) {
            touchResult = 23;
        } else {
            touchResult = 0;
        }
    }

    @Override
    protected void onPinchEnd(float scaleFactor) {
        // For example, pinching in to 0.75 triggers; stopping at 0.85 only sets 0.
        if(scaleFactor < 0.80f ){
            touchResult = 42;
            if(touchListener != null) {
                touchListener.onTouchTriggered(10);
            }
        } else {
            touchResult = 0;
        }
    }
}
