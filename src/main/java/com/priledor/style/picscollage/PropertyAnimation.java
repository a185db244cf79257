package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * An Animator that moves properties of one view (alpha, translation Y) from the values they have
 * when it starts to the values asked for, so it can join an AnimatorSet: name the targets, then
 * build().
 */
public class PropertyAnimation extends ValueAnimator {

    private final View view;
    private boolean animateAlpha;
    private boolean animateTranslationY;
    private float toAlpha;
    private float toTranslationY;
    private float fromAlpha;
    private float fromTranslationY;

    public PropertyAnimation(View view) {
        this.view = view;
    }

    public PropertyAnimation alpha(float value) {
        animateAlpha = true;
        toAlpha = value;
        return this;
    }

    public PropertyAnimation translationY(float value) {
        animateTranslationY = true;
        toTranslationY = value;
        return this;
    }

    /** Makes the animation run the properties named so far. */
    public PropertyAnimation build() {
        setFloatValues(0f, 1f);
        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                fromAlpha = view.getAlpha();
                fromTranslationY = view.getTranslationY();
            }
        });
        addUpdateListener(animation -> {
            float f = animation.getAnimatedFraction();
            if (animateAlpha) {
                view.setAlpha(fromAlpha + (toAlpha - fromAlpha) * f);
            }
            if (animateTranslationY) {
                view.setTranslationY(fromTranslationY + (toTranslationY - fromTranslationY) * f);
            }
        });
        return this;
    }
}
