/*
 * Plays a fixed sway of six 500 ms segments in sequence, first Y 0 to 30 to −30 to 0, then X 0 to
 * 20 to −20 to 0, 3 s in all, each eased by one bezier interpolator. Each frame's value goes to
 * every registered SwayListener through onRotationY or onRotationX, and onEnd goes to all of them
 * when the set ends. Starting again cancels and replaces any running sequence.
 */
package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class SwayAnimator {

    private AnimatorSet animatorSet = new AnimatorSet();
    private List<SwayListener> listeners = new ArrayList<>();
    /**
     * Set true by the end callback and false right after start; isAnimating requires this to be
     * false and the set to be running.
     */
    private boolean finished;
    private Interpolator interpolator;

    public void start() {
        startSequence();
    }

    private void startSequence() {
        // Cancelling fires the old set's end listener, so listeners get onEnd before the new
        // sequence begins.
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        // Must be assigned before the create calls below, since each of them reads this field when
        // building its segment.
        interpolator = InterpolatorFactory.createBezier(0.5f, 0.01f, 0.5f, 0.98f);
        List<Animator> animators = new ArrayList<>(6);
        animators.add(createYAnimator(0, 30));
        animators.add(createYAnimator(30, -30));
        animators.add(createYAnimator(-30, 0));

        animators.add(createXAnimator(0, 20));
        animators.add(createXAnimator(20, -20));
        animators.add(createXAnimator(-20, 0));
        // The list order fixes playback order: all three Y segments run before any X segment.
        animatorSet.playSequentially(animators);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // AnimatorSet also calls onAnimationEnd after cancel, so this runs on cancellation
                // as well as on normal completion.
                finished = true;
                for (SwayListener listener : listeners) {
                    if (listener != null) {
                        listener.onEnd();
                    }
                }
            }
        });
        animatorSet.start();
        // Cleared after start, overriding the true set when the previous set was cancelled above.
        finished = false;
    }

    private ValueAnimator createXAnimator(float from, float to) {
        ValueAnimator rxAnimator =
                ValueAnimator.ofFloat(from, to).setDuration(500L);
        rxAnimator.setInterpolator(interpolator);
        rxAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                for (SwayListener listener : listeners) {
                    if (listener != null) {
                        listener.onRotationX(value);
                    }
                }
            }
        });
        return rxAnimator;
    }

    private ValueAnimator createYAnimator(float from, float to) {
        ValueAnimator ryAnimator =
                ValueAnimator.ofFloat(from, to).setDuration(500L);
        ryAnimator.setInterpolator(interpolator);
        ryAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                for (SwayListener listener : listeners) {
                    if (listener != null) {
                        listener.onRotationY(value);
                    }
                }
            }
        });
        return ryAnimator;
    }

    /**
     * Duplicates are not checked; a listener added twice gets every callback twice.
     */
    public void addListener(SwayListener listener) {
        listeners.add(listener);
    }

    public void removeListener(final SwayListener listener) {
        listeners.remove(listener);
    }

    public boolean isAnimating() {
        return !finished && animatorSet.isRunning();
    }

    public void cancel() {
        animatorSet.cancel();
    }

    public interface SwayListener {
        void onRotationX(float x);

        void onRotationY(float y);

        void onEnd();
    }

}
