/*
 * Plays an exit animation on a container and then removes a view from its parent, telling a
 * listener when this is done. The animating flag makes repeated starts do nothing until the
 * removal has run.
 */
package com.priledor.style.picscollage;

import android.view.ViewGroup;
import android.view.animation.Animation;

public class ViewExitAnimator {
    protected ViewGroup container;
    private Animation animation;
    private ViewGroup parent;
    private ViewGroup view;
    private ExitAnimationListener callback;
    private boolean animating;

    public ViewExitAnimator(ViewGroup parent, ViewGroup view, ViewGroup container, Animation animation,
            ExitAnimationListener callback) {
        this.parent = parent;
        this.view = view;
        this.container = container;
        this.animation = animation;
        this.callback = callback;
    }

    public void startExitAnimation() {
        if (animating) {
            return;
        }

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal is posted to the parent rather than done inside onAnimationEnd, so
                // it runs after the animation callback has returned.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(view);
                        animating = false;
                        if (callback != null) {
                            // The listener receives this animator, not the removed view.
                            callback.onAnimationFinished(ViewExitAnimator.this);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        container.startAnimation(animation);
        animating = true;
    }
}
