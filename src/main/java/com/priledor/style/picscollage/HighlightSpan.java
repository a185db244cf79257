package com.priledor.style.picscollage;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Colours the highlighted words of a welcome title with a left-to-right gradient from the
 * highlight colour to the secondary colour, across the width of those words.
 */
public class HighlightSpan extends CharacterStyle implements UpdateAppearance {
    private final String text;
    private final int highlightColor;
    private final int secondaryColor;

    public HighlightSpan(String text, int highlightColor, int secondaryColor) {
        this.text = text;
        this.highlightColor = highlightColor;
        this.secondaryColor = secondaryColor;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        float width = paint.measureText(text);
        paint.setColor(highlightColor);
        if (width > 0) {
            paint.setShader(new LinearGradient(0, 0, width, 0, highlightColor, secondaryColor, Shader.TileMode.CLAMP));
        }
    }
}
