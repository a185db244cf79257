/*
 * An image view that can play GIFs and always measures itself as a square whose side is its
 * measured width.
 */
package com.belbera.zodiac.launcher.emoji;

import android.content.Context;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

public class SquareImageView extends GifImageView {
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Becomes true after the first measure with a positive width; from then on requestLayout no
     * longer passes requests on.
     */
    private boolean sized;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The height is replaced by the width, so a 320-pixel-wide measure gives 320×320.
        setMeasuredDimension(width, width);
        if (width > 0)
            sized = true;
    }

    // Once a width has been measured, further layout requests are ignored
    @Override
    public void requestLayout() {
        if (!sized)
            super.requestLayout();
    }
}
