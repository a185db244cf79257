package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.belbera.zodiac.launcher.weather.WeatherAnimView;

/**
 * One layer of the animated weather picture, drawn into its WeatherAnimView in three modes (full,
 * cached, static). A layer animates with two animators running 0 to 1: the intro (animator), and
 * the loop (loopAnimator), which starts when the intro ends and then swings back and forth for
 * as long as the layer runs. startAnimation() stops the loop, so a restart plays the intro again.
 */
public abstract class WeatherAnimLayer {

    protected final WeatherAnimView weatherView;
    /** The screen size in pixels (x width, y height). */
    protected final Point screenSize;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    protected final ValueAnimator loopAnimator = ValueAnimator.ofFloat(0f, 1f);

    public WeatherAnimLayer(WeatherAnimView view) {
        this.weatherView = view;
        Context context = view.getContext();
        screenSize = new Point(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
        loopAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loopAnimator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled intro (a restart) does not start the loop.
                if (!cancelled) {
                    loopAnimator.start();
                }
            }
        });
    }

    public void startAnimation() {
        loopAnimator.cancel();
    }

    /** Draws the layer from scratch. */
    public abstract void drawFull(Canvas canvas);

    /** Draws the layer as the running animation left it. */
    public abstract void drawCached(Canvas canvas);

    /** Draws the layer without animating it. */
    public abstract void drawStatic(Canvas canvas);
}
