package com.priledor.style.picscollage;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Forwards touches that start inside hitRect to delegateView, shifted into its coordinates.
 */
public class ExpandedTouchDelegate extends TouchDelegate {
    private View delegateView;
    private int horizontalOffset;
    private boolean pressed;
    private Rect hitRect;
    private int touchSlop;
    private Rect expandedRect;

    public ExpandedTouchDelegate(Rect bounds, View delegateView, int forwardOffsetX) {
        super(bounds, delegateView);

        hitRect = new Rect(bounds);

        // The delegate view's MotionEvent will use event's coordinates which is relative to the
        // child view, so we need to cache the offset we need to add between the container's right
        // offset and the delegate view's center.
        horizontalOffset = forwardOffsetX;

        touchSlop = ViewConfiguration.get(delegateView.getContext()).getScaledTouchSlop();
        expandedRect = new Rect(bounds);
        expandedRect.inset(-touchSlop, -touchSlop);
        this.delegateView = delegateView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean dispatchTouch = false;

        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        boolean manualControl = true;

        // Once a press started inside, MOVE and UP are forwarded wherever they land. Pointer and
        // other actions are never forwarded.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start tracking when the press begins within the hit rectangle
                if (hitRect.contains(touchX, touchY)) {
                    pressed = true;
                } else {
                    pressed = false;
                    manualControl = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                manualControl = pressed;
                break;

            case MotionEvent.ACTION_CANCEL:
                manualControl = pressed;
                pressed = false;
                break;

            default:
                manualControl = false;
                break;
        }

        if (manualControl) {
            // Forward the event to the delegate view, vertically centred on it
            event.setLocation(touchX - horizontalOffset, delegateView.getHeight() / 2);
            dispatchTouch = delegateView.dispatchTouchEvent(event);
        }

        return dispatchTouch;
    }
}
