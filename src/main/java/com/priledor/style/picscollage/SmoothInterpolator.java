package com.priledor.style.picscollage;

import android.view.animation.Interpolator;

/**
 * Ease-in-out curve (smoothstep) for the result-page transitions.
 */
public class SmoothInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return input * input * (3f - 2f * input);
    }
}
