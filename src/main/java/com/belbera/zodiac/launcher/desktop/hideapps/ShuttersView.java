/*
 * Draws SLATS equal horizontal bands, each filled from its top down by the fraction closed. show
 * animates closed from 0 to 1 over 900 ms and then runs the end action, unless that run was
 * cancelled. hide cancels any run and redraws with the bands open. The end action is read when the
 * animation finishes, so setting it any time before then is enough.
 */
package com.belbera.zodiac.launcher.desktop.hideapps;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Shutters of the hide-apps intro: horizontal slats that close over the area (apps being hidden)
 * and then report the end of the animation.
 */
public class ShuttersView extends View {

    /**
     * The view's height is split into this many equal bands.
     */
    private static final int SLATS = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Run when a show animation completes without being cancelled.
     */
    private Runnable onAnimationEnd;
    private ValueAnimator animator;
    /**
     * Fraction of each band that is filled: 0 open, 1 fully covered.
     */
    private float closed;

    public ShuttersView(Context context) {
        this(context, null);
    }

    public ShuttersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(230, 255, 255, 255));
    }

    public void setOnAnimationEnd(Runnable onAnimationEnd) {
        this.onAnimationEnd = onAnimationEnd;
    }

    /** Closes the shutters, then runs the end action. */
    public void show() {
        // Stops an earlier run so two animators do not both write closed; the cancelled run's own
        // flag keeps its end action from firing.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(900);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            closed = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            // Per-run flag: an Animator still calls onAnimationEnd after onAnimationCancel, so
            // without it a cancelled show or a hide would run the end action.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled && onAnimationEnd != null) {
                    onAnimationEnd.run();
                }
            }
        });
        animator.start();
    }

    /** Stops and opens the shutters again. */
    public void hide() {
        if (animator != null) {
            animator.cancel();
            // Dropped so the next show starts a fresh animator.
            animator = null;
        }
        closed = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // E.g. a 600 px view gives 100 px bands; at closed 0.5 each band paints its top 50 px.
        float slat = getHeight() / (float) SLATS;
        for (int i = 0; i < SLATS; i++) {
            float top = i * slat;
            canvas.drawRect(0, top, getWidth(), top + slat * closed, paint);
        }
    }
}
