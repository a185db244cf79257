/*
 * Runnable that calls start on its ValueAnimator when run, for posting a deferred start; build
 * instances through the static create.
 */
package com.priledor.style.picscollage;

import android.animation.ValueAnimator;

final class StartAnimatorRunnableD implements Runnable {
    private final ValueAnimator animator;

    private StartAnimatorRunnableD(ValueAnimator animator) {
        this.animator = animator;
    }

    static Runnable create(ValueAnimator animator) {
        return new StartAnimatorRunnableD(animator);
    }

    @Override
    public void run() {
        animator.start();
    }
}
