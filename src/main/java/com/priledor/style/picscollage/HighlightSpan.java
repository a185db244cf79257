package com.priledor.style.picscollage;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.widget.TextView;

/**
 * Colours the highlighted words of a welcome title with a left-to-right gradient from the
 * highlight colour to the secondary colour, across the width of those words (they begin at
 * index start of the view's text).
 */
public class HighlightSpan extends CharacterStyle implements UpdateAppearance {
    private final TextView view;
    private final int start;
    private final String text;
    private final int highlightColor;
    private final int secondaryColor;

    public HighlightSpan(TextView view, int start, String text, int highlightColor, int secondaryColor) {
        this.view = view;
        this.start = start;
        this.text = text;
        this.highlightColor = highlightColor;
        this.secondaryColor = secondaryColor;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        float width = paint.measureText(text);
        // The text is drawn in the layout's coordinates, so the gradient starts where the words do.
        Layout layout = view.getLayout();
        float left = layout != null ? layout.getPrimaryHorizontal(start) : 0;
        paint.setColor(highlightColor);
        if (width > 0) {
            paint.setShader(new LinearGradient(left, 0, left + width, 0, highlightColor, secondaryColor, Shader.TileMode.CLAMP));
        }
    }
}
