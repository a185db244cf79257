/*
 * Turns raw touch events into pinch callbacks that carry a cumulative scale, using
 * ScaleGestureDetector. Each ACTION_DOWN and each reset put touchResult back to 23. The detector
 * then drives onPinchStart, onPinchUpdate and onPinchEnd, and subclasses set touchResult from
 * those callbacks, so onTouchEvent reports their latest value for every event.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

abstract class PinchGestureHandler extends BaseTouchHandler {
    protected int touchResult = 23;
    private float scaleFactor;
    private ScaleGestureDetector scaleDetector;

    PinchGestureHandler(Activity activity) {
        super(activity);
        scaleDetector = new ScaleGestureDetector(BaseApplication.getContext(),
                new ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Returning true below makes the detector measure the next factor from
                        // this event, so multiplying gives the total scale since the gesture
                        // began; for example steps of 1.1 and 1.2 give 1.32.
                        scaleFactor *= detector.getScaleFactor();
                        onPinchUpdate(scaleFactor);
                        return true;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        scaleFactor = 1;
                        onPinchStart(scaleFactor);
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        scaleFactor *= detector.getScaleFactor();
                        onPinchEnd(scaleFactor);
                    }
                });

    }

    @Override
    public int onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Only a new gesture clears the result; moves and ups keep whatever the pinch
            // callbacks last set.
            touchResult = 23;
        }
        scaleDetector.onTouchEvent(ev);
        return touchResult;
    }

    @Override
    public void reset() {
        scaleFactor = 1;
        touchResult = 23;
    }

    protected abstract void onPinchStart(float scaleFactor);
    protected abstract void onPinchUpdate(float scaleFactor);
    protected abstract void onPinchEnd(float scaleFactor);
}
