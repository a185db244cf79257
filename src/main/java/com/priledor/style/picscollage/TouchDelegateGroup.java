/*
 * Lets one view carry several TouchDelegates at once. Each event is offered to every delegate in
 * the order they were added, and the result is true if any of them handled it.
 */
package com.priledor.style.picscollage;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TouchDelegateGroup extends TouchDelegate {
    private final List<TouchDelegate> delegates = new ArrayList<TouchDelegate>();

    private static final Rect EMPTY_BOUNDS = new Rect();

    public TouchDelegateGroup(View view) {
        // The base class gets an empty rect. Its own bounds check never runs, because onTouchEvent
        // is fully overridden.
        super(EMPTY_BOUNDS, view);
    }

    public void addDelegate(TouchDelegate delegate) {
        delegates.add(delegate);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        boolean result = false;
        // Every delegate sees the event at its original location
        for (TouchDelegate delegate : delegates) {
            // A delegate can move the event into its target view's coordinates, so the original
            // location is restored before each one sees it.
            motionEvent.setLocation(x, y);
            // The delegate is called before the OR, so once one returns true the later delegates
            // are still called.
            result = delegate.onTouchEvent(motionEvent) || result;
        }
        return result;
    }
}
