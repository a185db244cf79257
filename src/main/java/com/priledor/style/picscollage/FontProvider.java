/*
 * Maps a FontStyle to a Typeface: the two custom-font styles are fetched from FontManager, while
 * ROBOTO_REGULAR asks the platform for its normal sans-serif family.
 */
package com.priledor.style.picscollage;

import android.graphics.Typeface;

/** Typefaces of launcher labels by style: the app's custom font, or Roboto. */
public final class FontProvider {

    public enum FontStyle {
        CUSTOM_FONT_REGULAR, CUSTOM_FONT_SEMIBOLD, ROBOTO_REGULAR
    }

    private FontProvider() {
    }

    public static Typeface get(FontStyle style) {
        switch (style) {
            case CUSTOM_FONT_SEMIBOLD:
                return FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD);
            case ROBOTO_REGULAR:
                return Typeface.create("sans-serif", Typeface.NORMAL);
            // Any style without its own case falls through to the regular custom font.
            case CUSTOM_FONT_REGULAR:
            default:
                return FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_REGULAR);
        }
    }
}
