package com.priledor.style.picscollage;

/**
 * Text of a dialog line (title, body or bottom line): the text, its color and its alpha.
 */
public class DialogText {
    private final CharSequence text;
    private final int color;
    private final float alpha;

    public DialogText(CharSequence text, int color, float alpha) {
        this.text = text;
        this.color = color;
        this.alpha = alpha;
    }

    public CharSequence getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public float getAlpha() {
        return alpha;
    }
}
