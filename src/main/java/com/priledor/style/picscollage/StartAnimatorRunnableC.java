/*
 * Wraps a ValueAnimator and starts it when run, so the start can be deferred by posting; the
 * constructor is private, so callers use create.
 */
package com.priledor.style.picscollage;

import android.animation.ValueAnimator;

final class StartAnimatorRunnableC implements Runnable {
    private final ValueAnimator animator;

    private StartAnimatorRunnableC(ValueAnimator animator) {
        this.animator = animator;
    }

    static Runnable create(ValueAnimator animator) {
        return new StartAnimatorRunnableC(animator);
    }

    @Override
    public void run() {
        animator.start();
    }
}
