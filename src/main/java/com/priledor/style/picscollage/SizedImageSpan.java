/*
 * Draws an image resource inside text as a square of a fixed pixel size. It reports that width to
 * the layout and centres the icon in the line when drawn. getSize and draw both force the same
 * bounds on the drawable, so the measured and drawn sizes agree.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class SizedImageSpan extends ImageSpan {

    private int iconSize;

    public SizedImageSpan(Context context, int resourceId, int size) {
        super(context, resourceId);
        this.iconSize = size;
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fontMetricsInt) {
        Drawable drawable = getDrawable();
        drawable.setBounds(0, 0, iconSize, iconSize);

        Rect rect = drawable.getBounds();
        // Metrics are adjusted only when the layout passes an object to fill.
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            final int fontHeight = fmPaint.bottom - fmPaint.top;
            final int drHeight = rect.bottom - rect.top;
            // center the icon vertically around the text
            fontMetricsInt.ascent = -drHeight / 2 - fontHeight / 4;
            fontMetricsInt.bottom = drHeight / 2 - fontHeight / 4;
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.descent = fontMetricsInt.bottom;
        }
        // The width the span takes in the line is the icon size.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        b.setBounds(0, 0, iconSize, iconSize);
        // save and restore keep the translation from affecting text drawn after the span.
        canvas.save();

        int transY;
        // Uses the iconSize bounds set above. For example, top 0, bottom 50 and a 40 px icon give
        // transY 5.
        transY = top + (bottom - top - b.getBounds().bottom) / 2;

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}
