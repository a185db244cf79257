package com.belbera.zodiac.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view as tall as a phone screen shot of its width (16:9 portrait), for theme
 * thumbnails laid out in grids of equal-width columns.
 */
public class RatioImageView extends ImageView {
    private static final float HEIGHT_PER_WIDTH = 16f / 9f;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, Math.round(width * HEIGHT_PER_WIDTH));
    }
}
