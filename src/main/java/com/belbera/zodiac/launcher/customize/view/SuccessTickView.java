/*
 * Animates a check mark being drawn. play starts a 400 ms ValueAnimator from 0 to 1, and each
 * update stores the fraction and invalidates. onDraw rebuilds the two-stroke tick from the current
 * size and draws only the leading fraction of its length. When the animation ends, the fraction is
 * forced to 1, the caller's Runnable runs, and then the listener from setInternalAnimationListener
 * gets onAnimationEnd.
 */
package com.belbera.zodiac.launcher.customize.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * A tick (check mark) that draws itself stroke by stroke when played; the internal animation
 * listener is told when the tick is complete.
 */
public class SuccessTickView extends View {

    /**
     * Milliseconds for one play, from empty to full tick.
     */
    private static final long DURATION = 400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private final Path drawn = new Path();
    /**
     * Share of the tick's length to draw; it starts at 0, so a view that was never played draws
     * nothing.
     */
    private float fraction;
    private Animator.AnimatorListener internalAnimationListener;

    public SuccessTickView(Context context) {
        this(context, null);
    }

    public SuccessTickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuccessTickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
    }

    /** Told when the tick animation ends. */
    public void setInternalAnimationListener(Animator.AnimatorListener listener) {
        internalAnimationListener = listener;
    }

    /** Draws the tick from nothing; onEnd (may be null) runs when it is complete. */
    public void play(final Runnable onEnd) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Forcing 1 here shows the tick complete however the animation ended.
                fraction = 1f;
                invalidate();
                if (onEnd != null) {
                    onEnd.run();
                }
                // Only onAnimationEnd is forwarded to this listener; its start, cancel and repeat
                // callbacks are never called from here.
                if (internalAnimationListener != null) {
                    internalAnimationListener.onAnimationEnd(animation);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // The tick is placed relative to the view size, so it is rebuilt each frame; in a 100x100
        // view it runs from (22,52) down to (43,72) and up to (78,32).
        tick.reset();
        tick.moveTo(w * 0.22f, h * 0.52f);
        tick.lineTo(w * 0.43f, h * 0.72f);
        tick.lineTo(w * 0.78f, h * 0.32f);
        PathMeasure measure = new PathMeasure(tick, false);
        float length = 0;
        // Sums the length of every contour. This path has one contour of two lines, about 29 + 53
        // = 82 px in a 100x100 view.
        do {
            length += measure.getLength();
        } while (measure.nextContour());
        drawn.reset();
        // nextContour has moved the measure past the path, so setting the path again rewinds it
        // before extracting.
        measure.setPath(tick, false);
        // Copies the first length * fraction of the tick into drawn, starting with a moveTo. At
        // fraction 0.5 in the 100x100 view that is about 41 px: the whole short stroke plus about
        // 12 px of the long one.
        measure.getSegment(0, length * fraction, drawn, true);
        canvas.drawPath(drawn, paint);
    }
}
