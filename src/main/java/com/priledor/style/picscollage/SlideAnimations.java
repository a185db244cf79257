/*
 * Builds vertical TranslateAnimation objects whose offsets are fractions of the view's own height,
 * so 1.0 means one full height below its place. Callers supply the duration in milliseconds and
 * start the animation themselves.
 */
package com.priledor.style.picscollage;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class SlideAnimations {
    /**
     * Rises from one height below into place while decelerating. fillAfter keeps the end state
     * after the animation finishes.
     */
    public static Animation createSlideInAnimation (int animationDuration) {
        Animation animSlideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animSlideUp.setDuration(animationDuration);
        animSlideUp.setInterpolator(new DecelerateInterpolator ());
        animSlideUp.setFillAfter (true);
        return animSlideUp;
    }

    /**
     * The interpolator and fillAfter are left at Animation's defaults. For example, 0.5f to 0f
     * starts half a height down.
     */
    public static Animation createSlideAnimation (float fromYDelta, float toYDelta, int animationDuration) {
        Animation animSlideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromYDelta,
                Animation.RELATIVE_TO_SELF, toYDelta);
        animSlideUp.setDuration(animationDuration);
        return animSlideUp;
    }

    /**
     * Drops from its place to one height below while accelerating. Without fillAfter, the view
     * reappears in place when the animation ends unless the caller hides it.
     */
    public static Animation createSlideOutAnimation (int animationDuration) {
        Animation animSlideDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f
        );
        animSlideDown.setDuration(animationDuration);
        animSlideDown.setInterpolator(new AccelerateInterpolator ());

        return animSlideDown;
    }

    /**
     * Builds the same translation as createSlideAnimation.
     */
    public static Animation createRangeSlideAnimation (float fromYDelta, float toYDelta, int animationDuration) {
        Animation animSlideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromYDelta,
                Animation.RELATIVE_TO_SELF, toYDelta);
        animSlideUp.setDuration(animationDuration);
        return animSlideUp;
    }

}
