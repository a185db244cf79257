/*
 * Draws and measures its text from the tight ink bounds of the glyphs rather than from the font's
 * line metrics. Both onMeasure and onDraw call updateTextBounds, which measures the current text
 * into textBounds with a separate paint that carries the cached size and the typeface named by a
 * string resource. The view is then sized to the ink above the baseline, and onDraw shifts the
 * canvas so the ink starts at the left edge.
 */
package com.belbera.zodiac.launcher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.FontManager;
import com.priledor.style.picscollage.LibResources;
import com.superapps.view.TypefacedTextView;

/**
 * A TextView that draws its text without the extra font padding at the top and bottom,
 * using a typeface named by a string resource.
 */
public class NoPaddingTextView extends TypefacedTextView {
    private final Paint textPaint = new Paint();
    private final Rect textBounds = new Rect();

    /**
     * Size in pixels as read back by getTextSize. It is 0 until setTextSize(float) or the first
     * bounds update fills it.
     */
    private float cachedTextSize;
    private boolean extraPadding;

    public NoPaddingTextView(Context context) {
        this(context, null, android.R.attr.textViewStyle);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initTypeface();

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                LibResources.Styleable.NoPaddingTextView, defStyle, 0);

        // Whether to add 3px of extra height.
        extraPadding = a.getBoolean(0, false);
    }

    private void initTypeface() {
        setIncludeFontPadding(false);

        final String typefaceName = getResources().getString(R.string.ds6);
        final Typeface typeface = FontManager.getTypeface(typefaceName);
        textPaint.setTypeface(typeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String txt = updateTextBounds();
        // textBounds.top is negative, the ink height above the baseline. With a measured height of
        // 40 and a top of -30, the canvas moves down 5. Drawing at y = 30 then puts the top of the
        // ink at y = 5.
        canvas.translate(0, (getMeasuredHeight() + textBounds.top) / 2);
        textPaint.setAntiAlias(true);
        textPaint.setColor(getCurrentTextColor());
        // Offsetting by -left places the leftmost ink at x = 0.
        canvas.drawText(txt, -textBounds.left, -textBounds.top, textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        updateTextBounds();

        int textHeight = -textBounds.top + 3;
        if (extraPadding) {
            textHeight += 3;
        }

        // The sizes set by super and the measure specs are replaced. The height counts only the
        // ink above the baseline plus 3 px, with another 3 px when extraPadding is set. For a top
        // of -30 this gives 33, or 36. An empty text gives a width of 1.
        setMeasuredDimension(textBounds.width() + 1, textHeight);
    }

    @Override
    public void setTextSize(float textSize) {
        super.setTextSize(textSize);

        cachedTextSize = getTextSize();
    }

    private String updateTextBounds() {
        String txt = getText().toString();
        int textLength = txt.length();

        // Falls back to the current size when no setTextSize(float) call has filled the cache yet.
        if (cachedTextSize == 0) {
            cachedTextSize = getTextSize();
        }
        textPaint.setTextSize(cachedTextSize);
        textPaint.getTextBounds(txt, 0, textLength, textBounds);

        // Special case for empty text to avoid weird getTextBounds() return value.
        if (textLength == 0) {
            // Making right equal left forces a width of 0 for empty text.
            textBounds.right = textBounds.left;
        }

        return txt;
    }
}
