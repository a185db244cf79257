package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Animator helpers for the transition code (TransitionAnimator). */
public class AnimatorUtils {

    private AnimatorUtils() {
    }

    /** Lets listener hear the animator's pauses and resumes as well (onAnimationPause/Resume). */
    static void addPauseListener(Animator animator, AnimatorListenerAdapter listener) {
        animator.addPauseListener(listener);
    }
}
