package com.priledor.style.picscollage;

import android.graphics.Color;

/**
 * Look of a dialog button: background and text color, label and corner radius. The pressed color
 * is the background darkened by a fifth.
 */
public class DialogButton {
    private final int backgroundColor;
    private final int textColor;
    private final String text;
    private final int cornerRadius;

    public DialogButton(int backgroundColor, int textColor, String text, int cornerRadius) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.text = text;
        this.cornerRadius = cornerRadius;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getPressedColor() {
        return Color.argb(Color.alpha(backgroundColor), Color.red(backgroundColor) * 4 / 5,
                Color.green(backgroundColor) * 4 / 5, Color.blue(backgroundColor) * 4 / 5);
    }

    public int getTextColor() {
        return textColor;
    }

    public String getText() {
        return text;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }
}
