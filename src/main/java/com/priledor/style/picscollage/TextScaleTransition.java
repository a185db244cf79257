/*
 * Animates a TextView's scale between two scenes: both capture passes record scaleX under one key,
 * and createAnimator animates from the start value to the end value, writing each frame to both
 * scaleX and scaleY of the end view. Only scaleX is captured, so scaleY simply follows it.
 */
package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.transition.Transition;
import android.support.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

/**
 * TextScaleTransition - 文字缩放转换动画
 * 
 * 在起止状态间对TextView的缩放进行动画
 */
public class TextScaleTransition extends Transition {
    
    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }
    
    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }
    
    private void captureValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        // Other views store nothing, and createAnimator returns null for them.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            transitionValues.values.put("android:textscale:scale", textView.getScaleX());
        }
    }
    
    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        final ValueAnimator animator;
        // A null animator tells the transition framework there is nothing to animate for this
        // view; that happens here and again when both scales are equal.
        if (startValues == null || endValues == null
                || !(startValues.view instanceof TextView)
                || !(endValues.view instanceof TextView)) {
            animator = null;
        } else {
            final TextView view = (TextView) endValues.view;
            Map<String, Object> startVals = startValues.values;
            Map<String, Object> endVals = endValues.values;
            // A missing key falls back to 1, the unscaled size; for example, no start value and an
            // end of 1.5 animates from 1 to 1.5.
            float startScale = 1;
            if (startVals.get("android:textscale:scale") != null) {
                startScale = (Float) startVals.get("android:textscale:scale");
            }
            float endScale = 1;
            if (endVals.get("android:textscale:scale") != null) {
                endScale = (Float) endVals.get("android:textscale:scale");
            }
            if (startScale == endScale) {
                animator = null;
            } else {
                animator = ValueAnimator.ofFloat(startScale, endScale);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // Example: going from 0.8 to 1.0, every frame sets X and Y to the same
                        // value between them, so the text scales uniformly.
                        float scale = (float) valueAnimator.getAnimatedValue();
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                });
            }
        }
        return animator;
    }
}
