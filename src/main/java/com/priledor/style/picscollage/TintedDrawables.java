/*
 * Builds a state list from one icon resource with two separately tinted copies. The selected color
 * is used for pressed, selected or activated, and the normal color otherwise.
 */
package com.priledor.style.picscollage;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Icons tinted one color normally and another when pressed, selected or activated.
 */
public class TintedDrawables {

    private TintedDrawables() {
    }

    public static Drawable createTinted(int drawableRes, int normalColor, int selectedColor) {
        android.content.res.Resources res = AppContextHolder.getContext().getResources();
        // mutate gives each copy its own state, so the color filter does not reach other drawables
        // loaded from the same resource.
        Drawable normal = res.getDrawable(drawableRes).mutate();
        normal.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
        Drawable selected = res.getDrawable(drawableRes).getConstantState().newDrawable(res).mutate();
        selected.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, selected);
        states.addState(new int[]{android.R.attr.state_selected}, selected);
        states.addState(new int[]{android.R.attr.state_activated}, selected);
        // States are tried in the order added and the empty set matches anything, so it must stay
        // last.
        states.addState(new int[]{}, normal);
        return states;
    }
}
