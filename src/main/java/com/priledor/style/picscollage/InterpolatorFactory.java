package com.priledor.style.picscollage;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/** Bezier-curve interpolators. */
public final class InterpolatorFactory {

    private InterpolatorFactory() {
    }

    /** Quadratic curve with one control point. */
    public static Interpolator create(float controlX, float controlY) {
        return new PathInterpolator(controlX, controlY);
    }

    /** Cubic curve with two control points (as CSS cubic-bezier). */
    public static Interpolator create(float x1, float y1, float x2, float y2) {
        return new PathInterpolator(x1, y1, x2, y2);
    }

    public static Interpolator createBezier(float x1, float y1, float x2, float y2) {
        return create(x1, y1, x2, y2);
    }

    public static Interpolator createInterpolator(float x1, float y1, float x2, float y2) {
        return create(x1, y1, x2, y2);
    }
}
