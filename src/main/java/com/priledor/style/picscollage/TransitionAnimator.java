/*
 * Builds an animator that moves a view's translation from a start to an end value during a
 * transition. If an earlier run was interrupted, it resumes from the position saved in the
 * transition_position tag of src.view. createTransitionAnimator places the view at its start
 * position at once and gives TransitionListener the view's translation from before the call; the
 * listener puts that back when the animation ends or pauses. On cancel, the listener writes the
 * view's current position into the tag, where the next call reads it.
 */
package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.support.transition.TransitionValues;
import android.view.View;

public class TransitionAnimator {

    public static Animator createTransitionAnimator(View sourceView, TransitionValues src, int left, int top, float startX, float startY, float endx, float endY, TimeInterpolator interpolator) {
        float sourceX = sourceView.getTranslationX();
        float sourceY = sourceView.getTranslationY();
        // A saved position is absolute and becomes a start translation relative to left/top plus
        // the prior translation. Left 100, prior translation 0 and saved 130 give startX 30.
        int[] pos = (int[]) src.view.getTag(ResourceIds.Id.transition_position);
        if (pos != null) {
            startX = (((float) (pos[0] - left)) + sourceX);
            startY = (((float) (pos[1] - top)) + sourceY);
        }
        // Shifts left/top by the start offset, so the listener's offsets, computed after the view
        // has moved, still describe its layout position.
        left += Math.round(startX - sourceX);
        top += Math.round(startY - sourceY);
        sourceView.setTranslationX(startX);
        sourceView.setTranslationY(startY);
        // The start position is already applied even when no animator is returned because start
        // equals end.
        if (startX == endx && startY == endY) {
            return null;
        }
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(sourceView, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.TRANSLATION_X, new float[]{startX, endx}), PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, new float[]{startY, endY})});
        // The last two arguments are the translation from before the call, restored on end and on
        // pause.
        TransitionListener transitionListener = new TransitionListener(sourceView, src.view, left, top, sourceX, sourceY);
        animator.addListener(transitionListener);
        AnimatorUtils.addPauseListener(animator, transitionListener);
        animator.setInterpolator(interpolator);
        return animator;
    }

    static class TransitionListener extends AnimatorListenerAdapter {
        private float endTranslateX;
        private float endTranslateY;
        private float pausedTranslateX;
        private float pausedTranslateY;
        private int[] savedPosition;
        private final View tagView;
        private final View targetView;
        private final int offsetX;
        private final int offsetY;

        /**
         * Clears the saved position so it is used only once; the listener keeps the array and
         * rewrites it on cancel.
         */
        TransitionListener(View targetView, View tagView, int left, int top, float endTranslateX, float endTranslateY) {
            this.targetView = targetView;
            this.tagView = tagView;
            this.offsetX = left - Math.round(targetView.getTranslationX());
            this.offsetY = top - Math.round(targetView.getTranslationY());
            this.endTranslateX = endTranslateX;
            this.endTranslateY = endTranslateY;
            this.savedPosition = (int[]) tagView.getTag(ResourceIds.Id.transition_position);
            if (this.savedPosition != null) {
                tagView.setTag(ResourceIds.Id.transition_position, null);
            }
        }

        /**
         * Saves offset plus current translation, i.e. the absolute position reached: offset 100
         * and translation 30 store 130.
         */
        @Override
        public void onAnimationCancel(Animator animation) {
            if (this.savedPosition == null) {
                this.savedPosition = new int[2];
            }
            this.savedPosition[0] = Math.round(((float) this.offsetX) + this.targetView.getTranslationX());
            this.savedPosition[1] = Math.round(((float) this.offsetY) + this.targetView.getTranslationY());
            this.tagView.setTag(ResourceIds.Id.transition_position, this.savedPosition);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            this.targetView.setTranslationX(this.endTranslateX);
            this.targetView.setTranslationY(this.endTranslateY);
        }

        /**
         * While paused, the view shows its end translation; resume puts back the translation it
         * had when paused.
         */
        @Override
        public void onAnimationPause(Animator animation) {
            this.pausedTranslateX = this.targetView.getTranslationX();
            this.pausedTranslateY = this.targetView.getTranslationY();
            this.targetView.setTranslationX(this.endTranslateX);
            this.targetView.setTranslationY(this.endTranslateY);
        }

        @Override
        public void onAnimationResume(Animator animation) {
            this.targetView.setTranslationX(this.pausedTranslateX);
            this.targetView.setTranslationY(this.pausedTranslateY);
        }
    }
}
