/*
 * Holds shared interpolators: a fixed ease for the weather layers, plus two created on first
 * request that hold a value and then drop it, or fade it out.
 */
package com.priledor.style.picscollage;

import android.graphics.Paint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class Interpolators {
    /** The weather layers' intro and sway: slow at both ends. */
    public static final Interpolator WEATHER_ANIMATION = new AccelerateDecelerateInterpolator();

    private static final Paint fillPaint = new Paint();

    static {
        fillPaint.setStyle(Paint.Style.FILL);
    }

    private static Interpolator bounceInterpolator;

    public static Interpolator getBounceInterpolator() {
        if (bounceInterpolator == null) {
            bounceInterpolator = new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    // Holds at 1 for the first 90% of progress, then falls linearly to 0 over the
                    // last 10%: t = 0.95 gives 1 − 0.05 × 10 = 0.5.
                    if (t >= 0.9f) {
                        return 1.0f - (t - 0.9f) * 10;
                    }

                    return 1f;
                }
            };
        }
        return bounceInterpolator;
    }

    private static Interpolator fadeOutInterpolator;

    public static Interpolator getFadeOutInterpolator() {
        if (fadeOutInterpolator == null) {
            fadeOutInterpolator = new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    // Returns 1 − t clamped to [0, 1], so t = 0.25 gives 0.75 and any t past 1
                    // gives 0.
                    return Math.max(0, Math.min(1 - t, 1));
                }
            };
        }
        return fadeOutInterpolator;
    }
}
