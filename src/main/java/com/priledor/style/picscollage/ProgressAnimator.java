package com.priledor.style.picscollage;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * The progress a page load shows while the real progress is unknown: it runs from one value to
 * another over the duration, slows to a crawl past the slowdown threshold (share of the way) so it
 * never looks finished before the page is, and jumps ahead whenever a real progress is set.
 */
public class ProgressAnimator {

    /** Told on every change of the value. */
    public interface UpdateListener {
        void onUpdate(ProgressAnimator animator);
    }

    private final float from;
    private final float to;
    private final long duration;
    private float slowdownThreshold = 1f;
    private float value;
    private UpdateListener listener;
    private ValueAnimator animator;

    public ProgressAnimator(float from, float to, long duration) {
        this.from = from;
        this.to = to;
        this.duration = duration;
        this.value = from;
    }

    public void setSlowdownThreshold(float threshold) {
        slowdownThreshold = threshold;
    }

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    public float getValue() {
        return value;
    }

    /** Runs to the threshold in the duration, then creeps on over ten times as long. */
    public void start() {
        cancel();
        final float slowPoint = from + (to - from) * slowdownThreshold;
        animator = ValueAnimator.ofFloat(value, slowPoint);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> update((float) animation.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled && slowPoint < to) {
                    animator = ValueAnimator.ofFloat(value, to - (to - slowPoint) / 10f);
                    animator.setDuration(duration * 10);
                    animator.addUpdateListener(a -> update((float) a.getAnimatedValue()));
                    animator.start();
                }
            }
        });
        animator.start();
    }

    /** A real progress: the value goes there at once when it is ahead (never back). */
    public void setProgress(float progress) {
        if (progress > value) {
            update(Math.min(progress, to));
        }
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void update(float newValue) {
        if (newValue < value) {
            return;
        }
        value = newValue;
        if (listener != null) {
            listener.onUpdate(this);
        }
    }
}
