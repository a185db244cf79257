package com.priledor.style.picscollage;

import android.widget.TextView;

/** Applies the app's own font to a text view: the bold face or the regular one. */
public final class TextStyles {

    private TextStyles() {
    }

    public static void applyFont(TextView textView, boolean bold) {
        textView.setTypeface(FontManager.getTypeface(bold
                ? FontManager.FontType.CUSTOM_FONT_BOLD : FontManager.FontType.CUSTOM_FONT_REGULAR));
    }
}
