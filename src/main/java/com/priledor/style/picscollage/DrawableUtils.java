package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

/**
 * Drawables by resource id, and selectors that tint one icon by the view's state.
 */
public class DrawableUtils {

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(BaseApplication.getContext(), resId);
    }

    /**
     * The icon tinted selectedColor when its view is selected or pressed, normalColor otherwise.
     */
    public static Drawable createSelector(int iconRes, int normalColor, int selectedColor) {
        return createSelector(getDrawable(iconRes), normalColor, selectedColor, selectedColor);
    }

    /**
     * The drawable tinted selectedColor when selected, pressedColor when pressed, normalColor
     * otherwise.
     */
    public static Drawable createSelector(Drawable drawable, int normalColor, int selectedColor, int pressedColor) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_selected}, tinted(drawable, selectedColor));
        selector.addState(new int[]{android.R.attr.state_pressed}, tinted(drawable, pressedColor));
        selector.addState(new int[]{}, tinted(drawable, normalColor));
        return selector;
    }

    private static Drawable tinted(Drawable drawable, int color) {
        Drawable copy = drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable().mutate() : drawable.mutate();
        copy.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return copy;
    }
}
