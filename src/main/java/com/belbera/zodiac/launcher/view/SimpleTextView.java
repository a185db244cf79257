/*
 * Draws a single line of text centred in the view, using a paint set up once from the styleable
 * text size (12 dp by default) and colour (black by default). `setText` measures the width, and
 * `draw` uses that width together with the font-metric height and ascent fixed in the constructor
 * to place the text.
 */
package com.belbera.zodiac.launcher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.priledor.style.picscollage.DisplayUtils;
import com.belbera.zodiac.launcher.R;

public class SimpleTextView  extends View {

    private Paint textPaint;
    private String text;
    private int textWidth, textHeight;
    private int textAscent;

    public SimpleTextView(Context context, AttributeSet set) {
        super(context, set);
        // Attributes are read by index, with the size at 0 and the colour at 1.
        TypedArray typedArray = context.obtainStyledAttributes(set, R.styleable.SimpleTextView);
        int textSize = (int) typedArray.getDimension(0,
                DisplayUtils.dpToPx(12.0f));
        int textColor = typedArray.getColor(1, Color.BLACK);
        typedArray.recycle();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Uses the full top-to-bottom font extent, so centring accounts for descenders as well as
        // ascenders.
        textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        textAscent = (int) Math.abs(fontMetrics.top);
    }

    /**
     * newText must not be null; measureText throws on null.
     */
    public void setText(String newText) {
        text = newText;
        textWidth = (int) textPaint.measureText(text);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (!TextUtils.isEmpty(text)) {
            // The baseline is the centred box top plus the ascent; for example, with width 100,
            // textWidth 40, height 50, textHeight 20 and ascent 16, the text is drawn at x 30 and
            // baseline 31.
            canvas.drawText(text, (width - textWidth) / 2,
                    (height - textHeight) / 2 + textAscent,
                    textPaint);
        }
    }

}
