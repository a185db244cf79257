/*
 * Wraps one drawable in a single-layer LayerDrawable and tints it while the pressed state is
 * present.
 */
package com.priledor.style.picscollage;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Touch feedback where RippleDrawable is missing (before API 21): the wrapped drawable is shown
 * darkened while pressed.
 */
public class TouchFeedbackDrawable extends LayerDrawable {

    /**
     * Black at alpha 0x33, about 20 percent, so pressing darkens the content rather than
     * recoloring it.
     */
    private static final int PRESSED_TINT = Color.argb(0x33, 0, 0, 0);

    public TouchFeedbackDrawable(Drawable content) {
        super(new Drawable[]{content});
    }

    @Override
    public boolean isStateful() {
        // Without true here the view would not pass state changes on, and onStateChange would
        // never run.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean pressed = false;
        for (int state : states) {
            if (state == android.R.attr.state_pressed) {
                pressed = true;
                break;
            }
        }
        if (pressed) {
            // SRC_ATOP draws the tint only over the content's own pixels, so transparent areas
            // stay clear.
            setColorFilter(PRESSED_TINT, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
        invalidateSelf();
        return true;
    }
}
