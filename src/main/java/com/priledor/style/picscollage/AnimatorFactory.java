/*
 * Builds the launcher's animators: plain float value animators that drive no view property,
 * property animators that drive a view's properties, and two ready-made effects (reveal and
 * pulse). The ready-made effects set their own duration from DURATION. The other factories return
 * animators with platform defaults, which callers tune and start themselves.
 */
package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/** Animators of launcher views. */
public final class AnimatorFactory {

    /** Standard duration of launcher transitions, in ms. */
    private static final int DURATION = 300;

    /**
     * Starts fast and slows more sharply than the default factor of 1; the reveal effect uses it,
     * and it is public so other transitions can share the same feel.
     */
    public static final Interpolator INTERPOLATOR = new DecelerateInterpolator(1.5f);

    /**
     * Only static factories; no instances.
     */
    private AnimatorFactory() {
    }

    /**
     * Lets callers match their own animators to the 300 ms standard.
     */
    public static int getDuration() {
        return DURATION;
    }

    public static AnimatorSet createAnimatorSet() {
        return new AnimatorSet();
    }

    /** A value animator for a view (the caller applies the values). */
    public static ValueAnimator createAnimator(View target, float... values) {
        // The animator only produces numbers, e.g. 0 to 1 for values (0f, 1f); an update listener
        // must read getAnimatedValue() and apply it.
        return ValueAnimator.ofFloat(values);
    }

    public static ValueAnimator createValueAnimator(View target, float... values) {
        return ValueAnimator.ofFloat(values);
    }

    public static ValueAnimator ofFloat(View target, float... values) {
        return ValueAnimator.ofFloat(values);
    }

    /**
     * Every holder animates its own property of target in step, sharing one duration and
     * interpolator.
     */
    public static ObjectAnimator createAnimator(View target, PropertyValuesHolder... values) {
        return ObjectAnimator.ofPropertyValuesHolder(target, values);
    }

    public static ObjectAnimator create(View target, PropertyValuesHolder first, PropertyValuesHolder second) {
        return ObjectAnimator.ofPropertyValuesHolder(target, first, second);
    }

    /**
     * The property is found by name, so "alpha" drives setAlpha on target.
     */
    public static ObjectAnimator createObjectAnimator(View target, String property, float... values) {
        return ObjectAnimator.ofFloat(target, property, values);
    }

    /** The view grows in from nothing while fading in. */
    public static Animator createRevealAnimator(View view) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f));
        // Scale and alpha all run from 0 to 1 over 300 ms.
        animator.setDuration(DURATION);
        animator.setInterpolator(INTERPOLATOR);
        return animator;
    }

    /** The view pulses (grows by a fifth and back) after the given delay in ms. */
    public static Animator createScaleAnimator(View view, int startDelay) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f, 1f));
        // The keyframes 1, 1.2, 1 are spaced evenly, so 600 ms gives 300 ms to grow and 300 ms to
        // shrink back; no interpolator is set, so the platform default applies.
        animator.setDuration(DURATION * 2);
        // The delay counts from start(), in ms.
        animator.setStartDelay(startDelay);
        return animator;
    }
}
