/*
 * Animates packed ARGB colour ints, blending the colour channels in gamma-decoded space. One
 * shared instance is available through getInstance.
 */
package com.priledor.style.picscollage;

import android.animation.TypeEvaluator;

public class ArgbColorEvaluator implements TypeEvaluator {
    private static final ArgbColorEvaluator INSTANCE = new ArgbColorEvaluator();

    @Override
    public Object evaluate(float f, Object from, Object to) {
        // Both endpoints must be Integer values; any other type throws ClassCastException.
        return interpolate(f, (Integer) from, (Integer) to);
    }

    public static ArgbColorEvaluator getInstance() {
        return INSTANCE;
    }
    // Color channels are blended in linear space (gamma 2.2), alpha linearly
    public Integer interpolate(
            float fraction, Integer fromColor, Integer toColor) {
        // Each channel is masked to 0..255 and scaled to 0..1 before the power curve is applied.
        // Alpha skips that curve.
        float fromA = ((fromColor >> 24) & 0xFF) / 255f;
        float fromR = (float) Math.pow(((fromColor >> 16) & 0xFF) / 255f, 2.2);
        float fromG = (float) Math.pow(((fromColor >>  8) & 0xFF) / 255f, 2.2);
        float fromB = (float) Math.pow(((fromColor >>  0) & 0xFF) / 255f, 2.2);
        float toA = ((toColor >> 24) & 0xFF) / 255f;
        float toR = (float) Math.pow(((toColor >> 16) & 0xFF) / 255f, 2.2);
        float toG = (float) Math.pow(((toColor >>  8) & 0xFF) / 255f, 2.2);
        float toB = (float) Math.pow(((toColor >>  0) & 0xFF) / 255f, 2.2);
        float a = fromA + fraction * (toA - fromA);
        float r = fromR + fraction * (toR - fromR);
        float g = fromG + fraction * (toG - fromG);
        float b = fromB + fraction * (toB - fromB);
        // Example: halfway from 0xFF000000 to 0xFFFFFFFF, each channel blends to 0.5, and
        // 0.5^(1/2.2) × 255 ≈ 186 (0xBA), not 128, so the midpoint looks lighter than a plain
        // average.
        r = (float) Math.pow(r, 1.0 / 2.2) * 255f;
        g = (float) Math.pow(g, 1.0 / 2.2) * 255f;
        b = (float) Math.pow(b, 1.0 / 2.2) * 255f;
        // Each rounded value lies in 0..255, so the shifted channels never overlap when they are
        // ORed together.
        return  Math.round(a * 255f) << 24 |
                Math.round(r) << 16 |
                Math.round(g) << 8 |
                Math.round(b);
    }
}
