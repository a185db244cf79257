package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.animation.DecelerateInterpolator;

/**
 * Scroll animations of the open folder's pages: a page's list glides down to its last row (where
 * an app just added shows), then the caller's follow-up runs. Page events are logged.
 */
public class PageAnimator {

    private static final String TAG = "Folder.PageAnimator";

    /** Scrolls page to its end over duration ms, after delay ms; postRunner runs at the end. */
    public void animate(final RecyclerView page, int delay, int duration, final Runnable postRunner) {
        final int distance = page.computeVerticalScrollRange() - page.computeVerticalScrollExtent()
                - page.computeVerticalScrollOffset();
        ValueAnimator animator = ValueAnimator.ofInt(0, Math.max(0, distance));
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int scrolled;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                page.scrollBy(0, value - scrolled);
                scrolled = value;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (postRunner != null) {
                    postRunner.run();
                }
            }
        });
        animator.start();
    }

    /** Logs a page event (drag ends and the like). */
    public void record(String event) {
        Logger.d(TAG, event);
    }
}
