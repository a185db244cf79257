/*
 * Image view that shows a rectangle drawable stretched to its bounds, with a view opacity that
 * follows the transition progress.
 */
package com.belbera.zodiac.launcher.desktop.effect.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.belbera.zodiac.launcher.R;

/**
 * Rectangle background view.
 */
public class RectangleView extends AppCompatImageView {

    private float progress;

    public RectangleView(Context context) {
        this(context, null);
    }

    public RectangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageDrawable(ContextCompat.getDrawable(context, R.drawable.a8p));
        setScaleType(ScaleType.FIT_XY);
        // Starts transparent; progress 0, 1 and -1 all map to 0, so those values leave the opacity
        // unchanged.
        setAlpha(0.0f);
    }

    public void setProgress(float progress) {

        if (progress > 0) {
            progress *= 2;
        } else {
            progress += 1;
            progress *= 2;
        }
        // Same triangle as the light: progress 0.5 or -0.5 gives 1, which becomes view alpha 0.8,
        // and 0.25 gives 0.5, which becomes alpha 0.4.
        if (progress > 1) {
            progress = 2 - progress;
        }

        if (progress != this.progress) {
            this.progress = progress;
            setAlpha(this.progress * 0.8f);
        }
    }
}
