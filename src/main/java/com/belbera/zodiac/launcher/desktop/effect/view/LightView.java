/*
 * Draws one light drawable whose opacity and horizontal offset follow a transition progress from
 * -1 to 1. setProgress turns progress into a triangle-shaped opacity that peaks at plus or minus
 * 0.5, and into left or right fractions that are swapped for right-to-left layouts. onDraw turns
 * those fractions into drawable bounds at the height taken from resources.
 */
package com.belbera.zodiac.launcher.desktop.effect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.DisplayUtils;

/**
 * Light sweep view.
 */
public class LightView extends View {

    private final Drawable lightDrawable;

    private final int height;

    private float alpha = 0;

    private float leftFraction = 0;

    private float rightFraction = 0;

    private boolean rtl;

    public LightView(Context context) {
        this(context, null);
    }

    public LightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        height = context.getResources().getDimensionPixelSize(R.dimen.a2p);

        lightDrawable = ContextCompat.getDrawable(context, R.drawable.a8q);

        lightDrawable.setCallback(this);
        // Drawable alpha is the 0 to 1 opacity times 204, so full opacity is 204 of 255; starting
        // at 0 keeps the light hidden until progress moves.
        lightDrawable.setAlpha((int) (alpha * 204));

        rtl = DisplayUtils.isRtl();
    }

    public void setProgress(float progress) {
        float alpha;
        if (progress > 0) {
            if (rtl) {
                setFractions(0, progress);
            } else {
                setFractions(progress, 0);
            }
            // Example: progress 0.25 gives 0.5, and 0.75 gives 1.5, which is folded below to 0.5;
            // for -0.25, adding 1 gives 0.75, doubled to 1.5 and folded to 0.5. Progress 0, 1 and
            // -1 all give 0.
            alpha = progress * 2;
        } else {
            if (rtl) {
                setFractions(-progress, 0);
            } else {
                setFractions(0, -progress);
            }
            progress += 1;
            alpha = progress * 2;
        }
        if (alpha > 1) {
            alpha = 2 - alpha;
        }

        if (alpha != this.alpha) {
            this.alpha = alpha;
            lightDrawable.setAlpha((int) (this.alpha * 204));
            invalidate();
        }
    }

    private void setFractions(float l, float r) {
        leftFraction = l;
        rightFraction = r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getLeft();
        int right = getRight();
        int w = right - left;

        int l = (int) (leftFraction * w);
        int r = (int) (rightFraction * w);
        // Example with width 300 and leftFraction 0.5: l is 150 and r is 0, so the bounds run from
        // 150 to 350 and the light slides past the right edge; rightFraction 0.5 instead gives -50
        // to 150.
        lightDrawable.setBounds(l - r / 3, 0, w - r + l / 3, 0 + height);
        lightDrawable.draw(canvas);
    }
}
