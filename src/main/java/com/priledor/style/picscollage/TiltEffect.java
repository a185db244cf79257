/*
 * Drives two views with a SwayAnimator: after a 100 ms delay it turns on hardware layers and
 * subscribes itself, then mirrors each rotation value onto both views and shifts the second view
 * by a sine-based offset. Layers go back to none when the sway ends.
 */
package com.priledor.style.picscollage;

import android.view.View;

public class TiltEffect implements SwayAnimator.SwayListener {

    private View firstView;

    private View secondView;

    private float translationRange;

    private SwayAnimator swayAnimator;

    public TiltEffect(View firstView, View secondView, SwayAnimator swayAnimator) {
        this.firstView = firstView;
        this.secondView = secondView;
        this.swayAnimator = swayAnimator;
    }

    public void start() {
        ensureAnimator();
        // Posted rather than run at once; stop removes this pending callback, so a stop within the
        // delay prevents the start.
        secondView.postDelayed(startRunnable, 100);
    }

    private void ensureAnimator() {
        if (swayAnimator == null) {
            swayAnimator = new SwayAnimator();
        }
    }

    public void stop() {
        secondView.removeCallbacks(startRunnable);
        // The animator is dropped only while it is animating; ensureAnimator then creates a new
        // one on the next start.
        if (swayAnimator != null && swayAnimator.isAnimating()) {
            swayAnimator.cancel();
            swayAnimator.removeListener(this);
            swayAnimator = null;
        }
    }

    private void beginAnimation() {

        firstView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        secondView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The offset scale is 4% of the first view's height at start time: a height of 1000 px
        // gives 40.
        translationRange = 0.04f * firstView.getHeight();

        // Removing first keeps this listener registered only once across repeated starts.
        swayAnimator.removeListener(this);
        swayAnimator.addListener(this);
        swayAnimator.start();
    }

    private float tiltOffset(float amount, float rotation) {
        // Rotation is in degrees: with range 40 and 30 degrees this gives 40 × sin 30° = 20.
        return (float) (amount * Math.sin(rotation * Math.PI / 180.0));
    }

    @Override
    public void onRotationX(float x) {
        firstView.setRotationX(x);
        secondView.setRotationX(x);
        secondView.setTranslationY(tiltOffset(translationRange, x));
    }

    @Override
    public void onRotationY(float y) {
        firstView.setRotationY(y);
        secondView.setRotationY(y);
        // Negated so the horizontal shift opposes the sign of the Y rotation: 30 degrees with
        // range 40 gives −20.
        secondView.setTranslationX(-tiltOffset(translationRange, y));
    }

    @Override
    public void onEnd() {
        firstView.setLayerType(View.LAYER_TYPE_NONE, null);
        secondView.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    private final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            beginAnimation();
        }
    };
}
