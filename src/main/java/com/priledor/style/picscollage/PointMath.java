/*
 * Adds and subtracts PointF values component by component, each time returning a new PointF and
 * leaving both arguments unchanged.
 */
package com.priledor.style.picscollage;

import android.graphics.PointF;

/**
 * Vector arithmetic on points.
 */
public final class PointMath {

    private PointMath() {
    }

    public static PointF add(PointF a, PointF b) {
        return new PointF(a.x + b.x, a.y + b.y);
    }

    public static PointF subtract(PointF a, PointF b) {
        return new PointF(a.x - b.x, a.y - b.y);
    }
}
