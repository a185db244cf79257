/*
 * Counts vertical finger travels in a two-finger gesture. Each finger's starting Y is recorded on
 * down. On up, its travel, measured in the direction the subclass's computeDelta picks, is
 * compared with 18% of the screen height, and each travel past that adds one to pinchSteps. When
 * the last finger lifts, dispatchPinch lets the subclass report the count. A secondary finger
 * lifting also compares the change in finger spacing with 13% of the screen width.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.graphics.Point;
import android.util.SparseArray;
import android.view.MotionEvent;

public abstract class PinchGestureDetector extends GestureTracker {
    private final int moveThreshold;
    private final int spanThreshold;
    private float startDistance = -1;
    protected int pinchSteps;
    /**
     * Start Y per pointer id, with room for two pointers.
     */
    private SparseArray<Float> pointerDownY = new SparseArray<Float>(2);

    public PinchGestureDetector(Activity context, GestureTracker.Listener listener) {
        super(context, listener);
        Point point = PackageUtils.getScreenSize(context);
        moveThreshold = (int) (point.y * 0.18f);
        spanThreshold = (int) (point.x * 0.13f);
    }

    @Override
    public void reset() {
        pinchSteps = 0;
        pointerDownY.clear();
        startDistance = -1;
    }

    @Override
    public int handleTouch(MotionEvent event) {
        // 23 is returned for every event unless a secondary pointer-up finds a large change in
        // spacing, which returns 0.
        int touchResult = 23;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Clears steps, start positions and spacing from any earlier gesture before the
                // new one begins.
                reset();
                // The first finger is stored under id 0 and the second under id 1, whatever their
                // real ids are. Ups use the real ids, so recordPointer falls back to id 0's start
                // when an id was never stored.
                recordPointer(0, 0, event.getY());
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The last finger's Y here is taken from pointer index 0. The step count is final
                // before dispatch.
                recordPointer(event.getPointerId(0), 1, event.getY());
                dispatchPinch();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                recordPointer(1, 0, event.getY(event.getActionIndex()));
                // Spacing between pointer indexes 0 and 1 at the moment the second finger lands.
                startDistance = pointerSpan(event);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                recordPointer(event.getPointerId(event.getActionIndex()), 1, event.getY(event.getActionIndex()));
                float curDistance = pointerSpan(event);
                // A large change in finger spacing means a zoom rather than a swipe
                if (Math.abs(startDistance - curDistance) > spanThreshold) {
                    touchResult = 0;
                }
                break;
            }
        }

        return touchResult;
    }

    private void recordPointer(int pointerId, int action, float endY) {
        switch (action) {
            case 0:
                pointerDownY.put(pointerId, endY);
                break;
            case 1:
                Float startY = pointerDownY.get(pointerId);
                if (startY == null) {
                    // Example: a third finger with id 2 lifting has no stored start, so its travel
                    // is measured from the first finger's start.
                    startY = pointerDownY.get(0);
                }
                if (startY != null) {
                    final float move = computeDelta(endY, startY);
                    // Example: on a screen 1920 px tall the threshold is 345 px, so a 400 px
                    // travel in the subclass's direction adds one step.
                    if (move > moveThreshold) {
                        pinchSteps++;
                    }
                }
                break;
        }
    }

    private float pointerSpan(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    protected abstract float computeDelta(float endY, float startY);

    protected abstract void dispatchPinch();
}
