/*
 * Keeps a base text size and, on each measure, shrinks the text one pixel at a time from that base
 * until it fits the available width or reaches 8sp. setTextScale rescales the base, and the next
 * measure fits from the new base.
 */
package com.belbera.zodiac.launcher.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A NoPaddingTextView whose text shrinks to fit its width; setTextScale scales the text size the
 * fitting starts from.
 */
public class AutoResizeNoPaddingTextView extends NoPaddingTextView {
    private float textScale = 1f;
    private float baseTextSize = 0f;

    public AutoResizeNoPaddingTextView(Context context) {
        super(context);
    }

    public AutoResizeNoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeNoPaddingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextScale(float scale) {
        if (scale > 0 && scale != textScale) {
            float base = baseTextSize > 0 ? baseTextSize : getTextSize();
            // Scales relative to the current scale, so calls compose: a base of 20px at scale 1
            // becomes 30px at 1.5, then 10px at 0.5 (30 × 0.5 / 1.5).
            baseTextSize = base * scale / textScale;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
            textScale = scale;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int available = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Captures the starting size on the first measure, so later shrinking never lowers the
        // base.
        if (baseTextSize <= 0) {
            baseTextSize = getTextSize();
        }
        // Fitting needs a bounded width; with an UNSPECIFIED width, a non-positive available width
        // or no text, the current size is kept.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && available > 0 && getText() != null) {
            float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
            String text = getText().toString();
            TextPaint paint = new TextPaint(getPaint());
            float size = baseTextSize;
            paint.setTextSize(size);
            // Always restarts from the base, so text shrunk for a narrow width grows back when
            // more width is given.
            while (size > minSize && paint.measureText(text) > available) {
                size -= 1;
                paint.setTextSize(size);
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
