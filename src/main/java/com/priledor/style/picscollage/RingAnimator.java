package com.priledor.style.picscollage;

import android.view.View;
import android.view.ViewGroup;

/**
 * The rings around the app logo on the welcome pages: they start half faded, inner rings
 * stronger than outer ones, and fade out with the logo animation.
 */
public class RingAnimator {
    private static final float INITIAL_ALPHA = 0.5f;
    private final View logo;
    private final View rings;
    private float alpha = 1f;

    public RingAnimator(View root, int logoId, int ringsId) {
        logo = root.findViewById(logoId);
        rings = root.findViewById(ringsId);
    }

    /** Shows the logo and sets the rings to their starting fade. */
    public void applyInitialFade() {
        if (logo != null) {
            logo.setVisibility(View.VISIBLE);
        }
        applyFade(INITIAL_ALPHA);
    }

    /** The rings' current alpha, where a fade-out starts from. */
    public float computeFadeAlpha() {
        return alpha;
    }

    /** Sets the rings' alpha; ring i of n (inner first) gets alpha * (n - i) / n. */
    public void applyFade(float alpha) {
        this.alpha = alpha;
        if (rings instanceof ViewGroup && ((ViewGroup) rings).getChildCount() > 0) {
            ViewGroup group = (ViewGroup) rings;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                group.getChildAt(i).setAlpha(alpha * (count - i) / count);
            }
        } else if (rings != null) {
            rings.setAlpha(alpha);
        }
    }
}
