/*
 * Runnable that starts the given ValueAnimator when run, so the start can be posted and happen
 * later; create is the only way to build one.
 */
package com.priledor.style.picscollage;

import android.animation.ValueAnimator;

final class StartAnimatorRunnable implements Runnable {
    private final ValueAnimator animator;

    private StartAnimatorRunnable(ValueAnimator animator) {
        this.animator = animator;
    }

    static Runnable create(ValueAnimator animator) {
        return new StartAnimatorRunnable(animator);
    }

    @Override
    public void run() {
        animator.start();
    }
}
