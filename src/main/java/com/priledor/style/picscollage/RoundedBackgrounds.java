/*
 * Builds rounded-corner button backgrounds from colors. Each public builder checks the platform
 * level and returns either a ripple wrapped around a state list or the state list alone. The state
 * lists map the disabled, pressed, focused and activated states to rounded gradient drawables, and
 * a rounded mask of the same radius bounds the ripple. A color of -1 means "leave this state out",
 * and darken supplies both ripple colors and fallback pressed colors.
 */
package com.priledor.style.picscollage;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;

import java.util.Arrays;

public class RoundedBackgrounds {


    /**
     * The pressed color is the fill darkened to 80 percent, and the radius is 2f passed through
     * ScreenUtils2.dpToPx.
     */
    public static Drawable createButton(int color) {
        float cornerRadius = ScreenUtils2.dpToPx(2f);
        return createRippleButton(color, darken(color), cornerRadius);
    }

    public static Drawable createOverlayRipple(float cornerRadius) {
        // A white overlay with alpha 0x30 shows when pressed, over a fully transparent normal
        // fill.
        int overlayColor = Color.parseColor("#30ffffff");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // darken(0) gives opaque black, since darken keeps only the color channels.
            int rippleColor = darken(0);
            return new RippleDrawable(
                ColorStateList.valueOf(rippleColor),
                createStateDrawable(0, overlayColor, -1, cornerRadius),
                    createRoundRect(ensureOpaque(overlayColor), cornerRadius));
        } else {
            return createStateDrawable(0, overlayColor, -1, cornerRadius);
        }


    }

    public static Drawable createRippleButton(int color, int pressedColor, float cornerRadius) {
        // RippleDrawable exists only from Lollipop on, so older levels get the plain state list,
        // where the pressed color alone gives touch feedback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int rippleColor = darken(color);
            // The mask bounds the ripple to the rounded rectangle; a translucent pressed color
            // goes through ensureOpaque first.
            return new RippleDrawable(
                ColorStateList.valueOf(rippleColor),
                createStateDrawable(color, pressedColor, -1, cornerRadius),
                createRoundRect(ensureOpaque(pressedColor), cornerRadius));
        } else {
            return createStateDrawable(color, pressedColor, -1, cornerRadius);
        }
    }


    public static Drawable createRippleButtonFull(int color, int pressedColor,
            int strokeColor, int strokeColorPressed, int strokeWidth, float cornerRadius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RippleDrawable(
                ColorStateList.valueOf(darken(color)),
                createStateDrawableFull(
                    color, pressedColor, -1,
                    strokeColor, strokeColorPressed, -1,
                    strokeWidth, cornerRadius),
                createRoundRect(ensureOpaque(pressedColor), cornerRadius));
        } else {
            return createStateDrawableFull(
                color, pressedColor, -1,
                strokeColor, strokeColorPressed, -1,
                strokeWidth, cornerRadius);
        }
    }



    /**
     * On Lollipop and above no pressed state is added and the ripple gives the feedback; below
     * that, the darkened fill serves as the pressed color.
     */
    public static Drawable createRippleFill(int colorNormal, float cornerRadius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RippleDrawable(
                    ColorStateList.valueOf(darken(colorNormal)),
                    createStateDrawable(colorNormal, -1, -1, cornerRadius),
                    createRoundRect(ensureOpaque(colorNormal), cornerRadius));
        } else {
            return createStateDrawable(colorNormal, darken(colorNormal), -1, cornerRadius);
        }
    }

    /**
     * Same as createRippleFill, but it also adds colorDisabled for the not-enabled state unless
     * that color is -1.
     */
    public static Drawable createRippleStroke(int colorNormal, int colorDisabled, float cornerRadius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RippleDrawable(
                    ColorStateList.valueOf(darken(colorNormal)),
                    createStateDrawable(colorNormal, -1, colorDisabled, cornerRadius),
                    createRoundRect(ensureOpaque(colorNormal), cornerRadius));
        } else {
            return createStateDrawable(colorNormal, darken(colorNormal), colorDisabled, cornerRadius);
        }
    }

    // Translucent colors are replaced by a fixed opaque color for the ripple mask.
    private static int ensureOpaque(int color) {
        // Alpha is read from the top byte, so colors such as 0x1A000000 or 0x7F000000 take the
        // fixed value, while fully opaque colors pass through.
        return Color.alpha(color) < 255 ? -88821 : color;
    }

    /**
     * Each channel is scaled by 0.8 and truncated, and Color.rgb sets alpha to 255; 0xFF6496C8
     * becomes 0xFF5078A0.
     */
    private static int darken(int color) {
        int r = (int) (((color >> 16) & 0xFF) * .8);
        int g = (int) (((color >> 8) & 0xFF) * .8);
        int b = (int) (((color) & 0xFF) * .8);
        return Color.rgb(r, g, b);
    }

    private static Drawable createRoundRect(int color, float cornerRadius) {
        // All eight radii, an x and a y for each of the four corners, get the same value; null
        // inset and inner radii give a solid shape.
        float[] outerRadii = new float[8];
        Arrays.fill(outerRadii, cornerRadius);

        RoundRectShape shape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * StateListDrawable picks the first matching entry in insertion order, so the catch-all empty
     * state set goes last; putting it first would hide every other state.
     */
    public static StateListDrawable createStateDrawable(
        int colorNormal, int colorPressed, int colorDisabled, float cornerRadius) {
        StateListDrawable backgroundSelector = new StateListDrawable();
        if (colorDisabled != -1) {
            // -1 serves as "no color", so opaque white, whose int value is also -1, leaves the
            // state out as well. The negated attribute matches when the view is not enabled.
            backgroundSelector.addState(
                new int[]{-android.R.attr.state_enabled},
                createGradient(colorDisabled, cornerRadius));
        }
        if (colorPressed != -1) {
            backgroundSelector.addState(
                new int[]{android.R.attr.state_pressed},
                createGradient(colorPressed, cornerRadius));
            backgroundSelector.addState(
                new int[]{android.R.attr.state_focused},
                createGradient(colorPressed, cornerRadius));
            backgroundSelector.addState(
                new int[]{android.R.attr.state_activated},
                createGradient(colorPressed, cornerRadius));
        }
        backgroundSelector.addState(new int[0], createGradient(colorNormal, cornerRadius));
        return backgroundSelector;
    }


    /**
     * Same layout as createStateDrawable, with each state also drawing a stroke of the given
     * width; the disabled stroke color is used only when colorDisabled is not -1.
     */
    public static StateListDrawable createStateDrawableFull(
            int colorNormal, int colorPressed, int colorDisabled,
            int strokeColor, int strokeColorPressed, int strokeColorDisabled,
            int strokeWidth, float cornerRadius) {
        StateListDrawable backgroundSelector = new StateListDrawable();
        if (colorDisabled != -1) {
            backgroundSelector.addState(
                new int[]{-android.R.attr.state_enabled},
                createGradientWithStroke(colorDisabled, strokeColorDisabled, strokeWidth, cornerRadius));
        }
        if (colorPressed != -1) {
            backgroundSelector.addState(
                new int[]{android.R.attr.state_pressed},
                createGradientWithStroke(colorPressed, strokeColorPressed, strokeWidth, cornerRadius));
            backgroundSelector.addState(
                new int[]{android.R.attr.state_focused},
                createGradientWithStroke(colorPressed, strokeColorPressed, strokeWidth, cornerRadius));
            backgroundSelector.addState(
                new int[]{android.R.attr.state_activated},
                createGradientWithStroke(colorPressed, strokeColorPressed, strokeWidth, cornerRadius));
        }
        backgroundSelector.addState(new int[0],
            createGradientWithStroke(colorNormal, strokeColor, strokeWidth, cornerRadius));
        return backgroundSelector;
    }

    public static GradientDrawable createGradient(int color, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(color);
        return drawable;
    }

    public static GradientDrawable createGradientWithStroke(int color, int strokeColor, int strokeWidth, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setStroke(strokeWidth, strokeColor);

        drawable.setColor(color);
        return drawable;
    }


    /**
     * Transparent fill with a 0x1A000000 pressed tint and the same stroke color in both states;
     * the stroke width comes from a dimension resource, and the int radius widens to float.
     */
    public static Drawable createDefaultButton(int strokeColor, int cornerRadius) {

        int color = 0;
        return RoundedBackgrounds.createRippleButtonFull(color, 0x1A000000,
            strokeColor,
            strokeColor,
            AppContext.get().getResources().getDimensionPixelSize(
                AppResources.Dimens.transparent_button_frame_stoke_width),
            cornerRadius);
    }

    /**
     * Translucent black fills, 0x4C000000 normal and 0x7F000000 pressed; darken and ensureOpaque
     * make both the ripple color and the ripple mask opaque.
     */
    public static Drawable  createSimpleButton(int cornerRadius) {
        return RoundedBackgrounds.createRippleButton(
            0x4C000000,
            0x7F000000,
            cornerRadius);
    }
}
