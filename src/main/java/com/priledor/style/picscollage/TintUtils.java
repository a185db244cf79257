/*
 * Builds a colour filter from a tint list and blend mode, or returns null when either is missing.
 */
package com.priledor.style.picscollage;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public class TintUtils {
    public TintUtils() {
    }

    public static PorterDuffColorFilter createTintFilter(Drawable d, ColorStateList tint, PorterDuff.Mode tintMode) {
        if (tint == null || tintMode == null) {
            return null;
        }

        // Takes the tint colour for the drawable's current state, falling back to transparent when
        // no state matches.
        final int color = tint.getColorForState(d.getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }
}
