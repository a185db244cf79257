package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Static factories for reveal animators and listeners driving a RevealWidget.
 */
public final class RevealAnimations {

    /**
     * 创建扩散动画
     *
     * @param target 显示动画的对象
     * @param x      中心点X坐标
     * @param y      中心点Y坐标
     * @param next   目的半径
     * @return 扩散动画
     */
    public static Animator createRevealAnimator(final RevealWidget target,
                                                float x, float y, float next) {
        // Object animator for the RevealInfo
        Animator revealAnimator = ObjectAnimator.ofObject(target,
                RevealWidget.RevealProperty.REVEAL, RevealWidget.RevealEvaluator.INSTANCE,
                new RevealWidget.RevealInfo(x, y, next));

        // Only use the circular reveal animation for SDK version >=
        // LOLLIPOP (21),
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Create the circular reveal animator
            RevealWidget.RevealInfo revealInfo = target.getRevealInfo();
            // The Lollipop path casts target to View, so target must be a View. The circle starts
            // at the widget's current radius, so a RevealInfo must already be set. x and y are
            // truncated to int, e.g. 10.7 becomes 10.
            if (revealInfo == null)
                throw new IllegalStateException(
                        "Caller must set a non-null RevealInfo before calling this.");

            // Create the animator for this view, starting at the current radius
            Animator circularReveal = ViewAnimationUtils
                    .createCircularReveal((View) target, (int) x,
                            (int) y, revealInfo.radius,
                            next);

            // Set the two animators in an animator set
            AnimatorSet set = new AnimatorSet();
            // The RevealInfo property and the native circular clip run together and both end at
            // radius next.
            set.playTogether(revealAnimator, circularReveal);
            return set;
        } else {
            // Below Lollipop the reveal is carried only by the RevealInfo property animation.
            return revealAnimator;
        }
    }

    /**
     * Creates a listener that notifies the target when the reveal animation
     * starts and when it ends.
     *
     * @param target The view target.
     * @return The listener.
     */
    public static Animator.AnimatorListener createRevealListener(final RevealWidget target) {
        // Android's Animator calls onAnimationEnd after a cancel too, so onRevealEnd also runs
        // when the reveal is cancelled.
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                target.onRevealStart();
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                target.onRevealEnd();
            }
        };
    }
}
