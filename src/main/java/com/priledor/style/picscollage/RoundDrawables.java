/*
 * Every public method ends in build. build makes a GradientDrawable filled with one colour and,
 * when asked, wraps it in a RippleDrawable masked by a copy of the same outline. The createRound
 * and createRounded methods only forward to the matching create overload, so a change to create or
 * build reaches all of them.
 */
package com.priledor.style.picscollage;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

/** Rounded-rectangle backgrounds, optionally with a touch ripple. */
public final class RoundDrawables {

    /** Ripple colour when none is given. */
    private static final int DEFAULT_RIPPLE = 0x33000000;

    /**
     * Holds only static factories, so it is never instantiated.
     */
    private RoundDrawables() {
    }

    private static Drawable build(int color, int rippleColor, float[] radii, float strokeWidth, int strokeColor,
                                  boolean oval, boolean ripple) {
        GradientDrawable shape = new GradientDrawable();
        // An oval ignores corner radii, so they are set only on rectangles.
        shape.setShape(oval ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        shape.setColor(color);
        if (!oval) {
            shape.setCornerRadii(radii);
        }
        // A zero or negative width draws no outline. The width is rounded to whole pixels, so 1.5
        // becomes 2, and 0.4 becomes 0, which still sets a zero-width stroke.
        if (strokeWidth > 0) {
            shape.setStroke(Math.round(strokeWidth), strokeColor);
        }
        if (!ripple) {
            return shape;
        }
        // The mask's opaque white only marks where the ripple may draw, which keeps it inside the
        // same rounded corners or oval.
        GradientDrawable mask = new GradientDrawable();
        mask.setShape(oval ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        mask.setColor(Color.WHITE);
        if (!oval) {
            mask.setCornerRadii(radii);
        }
        // The shape is the ripple's content layer, so it is drawn beneath the touch ripple.
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), shape, mask);
    }

    private static float[] radii(float tl, float tr, float br, float bl) {
        // GradientDrawable takes an x and a y radius per corner, in the order top-left, top-right,
        // bottom-right, bottom-left, so each value is written twice; radii(8, 8, 0, 0) rounds only
        // the top corners.
        return new float[]{tl, tl, tr, tr, br, br, bl, bl};
    }

    /** Filled with the colour, all corners of the radius; ripple with the default colour. */
    public static Drawable create(int color, float radius, boolean ripple) {
        // No outline, and the translucent default ripple colour.
        return build(color, DEFAULT_RIPPLE, radii(radius, radius, radius, radius), 0, 0, false, ripple);
    }

    /** Filled with the colour, ripple of the given colour; oval instead of a rounded rectangle. */
    public static Drawable create(int color, int rippleColor, float radius, boolean oval, boolean ripple) {
        return build(color, rippleColor, radii(radius, radius, radius, radius), 0, 0, oval, ripple);
    }

    /** As above with an outline of the given width and colour. */
    public static Drawable create(int color, int rippleColor, float strokeWidth, int strokeColor, float radius,
                                  boolean oval, boolean ripple) {
        return build(color, rippleColor, radii(radius, radius, radius, radius), strokeWidth, strokeColor, oval, ripple);
    }

    /** Each corner with its own radius: top-left, top-right, bottom-right, bottom-left. */
    public static Drawable create(int color, int rippleColor, float topLeft, float topRight, float bottomRight,
                                  float bottomLeft, boolean oval, boolean ripple) {
        return build(color, rippleColor, radii(topLeft, topRight, bottomRight, bottomLeft), 0, 0, oval, ripple);
    }

    /**
     * Forwards unchanged to create(color, radius, ripple), as do the other three-argument aliases
     * below.
     */
    public static Drawable createRoundRect(int color, float radius, boolean ripple) {
        return create(color, radius, ripple);
    }

    /**
     * Forwards unchanged to the five-argument create, as do the other five-argument aliases below.
     */
    public static Drawable createRoundRect(int color, int rippleColor, float radius, boolean oval, boolean ripple) {
        return create(color, rippleColor, radius, oval, ripple);
    }

    public static Drawable createRoundDrawable(int color, float radius, boolean ripple) {
        return create(color, radius, ripple);
    }

    public static Drawable createRoundedBackground(int color, float radius, boolean ripple) {
        return create(color, radius, ripple);
    }

    public static Drawable createRoundedDrawable(int color, float radius, boolean ripple) {
        return create(color, radius, ripple);
    }

    public static Drawable createRoundedDrawable(int color, int rippleColor, float radius, boolean oval, boolean ripple) {
        return create(color, rippleColor, radius, oval, ripple);
    }

    public static Drawable createRounded(int color, int rippleColor, float radius, boolean oval, boolean ripple) {
        return create(color, rippleColor, radius, oval, ripple);
    }
}
