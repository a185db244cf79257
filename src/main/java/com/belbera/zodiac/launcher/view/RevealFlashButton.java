/*
 * Draws a normal TextView and then, while a flash runs, a translucent white gradient band over it
 * whose position follows flashProgress from 0 to 1; -1 means no band. startReveal animates scale
 * and alpha from 0 to 1 over 400ms, and flash runs an 800ms animator that sets flashProgress and
 * redraws on each frame.
 */
package com.belbera.zodiac.launcher.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

/**
 * Call-to-action button that can reveal itself (grow in from its center) and flash (a band of
 * light sweeping across it) to draw the eye.
 */
public class RevealFlashButton extends TextView {

    private final Paint flashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix flashMatrix = new Matrix();
    private float flashProgress = -1f;
    private ValueAnimator flashAnimator;

    public RevealFlashButton(Context context) {
        this(context, null);
    }

    public RevealFlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Grows the button in from nothing. */
    public void startReveal() {
        setVisibility(VISIBLE);
        setScaleX(0f);
        setScaleY(0f);
        setAlpha(0f);
        animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(400)
                .setInterpolator(new DecelerateInterpolator()).start();
    }

    /** Sweeps one band of light across the button. */
    public void flash() {
        if (flashAnimator != null) {
            // Cancelling fires the old animator's end callback, which resets progress before the
            // new sweep starts, so only one band moves at a time.
            flashAnimator.cancel();
        }
        flashAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(800);
        flashAnimator.addUpdateListener(animation -> {
            flashProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        flashAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Runs on both normal end and cancel, setting progress back to -1 so onDraw stops
                // drawing the band.
                flashProgress = -1f;
                invalidate();
            }
        });
        flashAnimator.start();
    }

    /**
     * Same sweep as flash.
     */
    public void playFlash() {
        flash();
    }

    /**
     * Same sweep as flash.
     */
    public void startFlash() {
        flash();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (flashProgress < 0 || getWidth() == 0) {
            return;
        }
        float band = getWidth() / 3f;
        // The gradient is sized from the width seen on the first flash draw and then reused; only
        // its matrix changes per frame.
        if (flashPaint.getShader() == null) {
            flashPaint.setShader(new LinearGradient(0, 0, band, 0,
                    new int[]{0x00FFFFFF, 0x80FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        }
        // Moves the band from just off the left edge to just off the right: width 300 gives a band
        // of 100 that starts at -100 at progress 0, covers 100 to 200 at 0.5 and starts at 300 at
        // 1.
        flashMatrix.setTranslate(-band + (getWidth() + band) * flashProgress, 0);
        flashPaint.getShader().setLocalMatrix(flashMatrix);
        canvas.drawRect(0, 0, getWidth(), getHeight(), flashPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it no longer invalidates a detached view.
        if (flashAnimator != null) {
            flashAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
