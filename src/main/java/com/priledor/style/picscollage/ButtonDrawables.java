package com.priledor.style.picscollage;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds rounded button backgrounds in code: plain fills, ripples over a fill and pressed-state
 * lists. Radii and stroke widths are in pixels.
 */
public class ButtonDrawables {
    /** Ripple color drawn over light fills: 20% black. */
    private static final int RIPPLE_COLOR = 0x33000000;

    private static GradientDrawable roundRect(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /** A rounded fill of color with a press ripple clipped to the same shape. */
    public static Drawable createRippleFill(int color, float radius) {
        return new RippleDrawable(ColorStateList.valueOf(RIPPLE_COLOR), roundRect(color, radius),
                roundRect(Color.WHITE, radius));
    }

    /** A plain rounded fill without press feedback. */
    public static Drawable createGradient(int color, float radius) {
        return roundRect(color, radius);
    }

    /**
     * A rounded fill with a stroke that changes color when pressed, under a ripple of
     * rippleColor.
     */
    public static Drawable createRippleStateButton(int fillColor, int rippleColor, int normalStrokeColor,
                                                   int pressedStrokeColor, float strokeWidth, float radius) {
        GradientDrawable normal = roundRect(fillColor, radius);
        normal.setStroke((int) strokeWidth, normalStrokeColor);
        GradientDrawable pressed = roundRect(fillColor, radius);
        pressed.setStroke((int) strokeWidth, pressedStrokeColor);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), states, roundRect(Color.WHITE, radius));
    }

    /** A rounded fill that darkens while pressed, for places without ripples. */
    public static Drawable createDefaultButton(int color, float radius) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, roundRect(darken(color), radius));
        states.addState(new int[]{}, roundRect(color, radius));
        return states;
    }

    /** A transparent ripple with a rounded mask, drawn over an icon or image. */
    public static Drawable createOverlayRipple(float radius) {
        return new RippleDrawable(ColorStateList.valueOf(RIPPLE_COLOR), new ColorDrawable(Color.TRANSPARENT),
                roundRect(Color.WHITE, radius));
    }

    /** A translucent dark rounded background with a ripple, for text over pictures. */
    public static Drawable createSimpleButton(float radius) {
        return new RippleDrawable(ColorStateList.valueOf(RIPPLE_COLOR), roundRect(0x66000000, radius),
                roundRect(Color.WHITE, radius));
    }

    private static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.85f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
