/*
 * Static helpers that pass calls straight to ViewCompat or View, so callers get redraws, layout
 * state, relative padding, clipping and offsets from one class. None of them keeps any state.
 */
package com.priledor.style.picscollage;

import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * View helpers over the support library's ViewCompat.
 */
public final class ViewClipUtil {

    private ViewClipUtil() {
    }

    /** Redraws the view on the next animation frame. */
    public static void refresh(View view) {
        ViewCompat.postInvalidateOnAnimation(view);
    }

    public static boolean canScrollVertically(View view, int direction) {
        // A negative direction asks about scrolling up, a positive one about scrolling down.
        return view.canScrollVertically(direction);
    }

    public static boolean isLaidOut(View view) {
        // This is true once the view has gone through at least one layout since it was last
        // attached.
        return ViewCompat.isLaidOut(view);
    }

    public static void postOnAnimation(View view, Runnable action) {
        ViewCompat.postOnAnimation(view, action);
    }

    public static void setPaddingRelative(View view, int start, int top, int end, int bottom) {
        // Start and end follow the layout direction, so in a right-to-left layout start is the
        // right edge.
        ViewCompat.setPaddingRelative(view, start, top, end, bottom);
    }

    public static int getPaddingStart(View view) {
        return ViewCompat.getPaddingStart(view);
    }

    public static int getPaddingEnd(View view) {
        return ViewCompat.getPaddingEnd(view);
    }

    /** A scene root can be animated once it has been laid out. */
    public static boolean canAnimate(View view) {
        // This uses the same test as isLaidOut: a root that was never laid out has no sizes to
        // animate from.
        return ViewCompat.isLaidOut(view);
    }

    public static void setClipBounds(View view, Rect clipBounds) {
        // A null rect removes the clipping.
        ViewCompat.setClipBounds(view, clipBounds);
    }

    public static void offsetTopAndBottom(View view, int offset) {
        // This shifts top and bottom by the same number of pixels without asking for a new layout,
        // so an offset of 10 moves the view 10px down.
        ViewCompat.offsetTopAndBottom(view, offset);
    }

    public static void offsetLeftAndRight(View view, int offset) {
        ViewCompat.offsetLeftAndRight(view, offset);
    }
}
