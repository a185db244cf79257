package com.priledor.style.picscollage;

import android.graphics.Color;

/** Colours of the desktop's own texts (clock, labels), drawn over the wallpaper. */
public final class ThemeColors {

    private ThemeColors() {
    }

    /** Texts over the wallpaper are white (with the desktop's shadow). */
    public static int getPrimaryTextColor() {
        return Color.WHITE;
    }
}
