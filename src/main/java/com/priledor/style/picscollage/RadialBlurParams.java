package com.priledor.style.picscollage;

import android.graphics.PointF;

/**
 * Where the radial blur keeps the photo sharp: an ellipse around a center point.
 */
public class RadialBlurParams {

    private RadialBlurParams() {
    }

    /**
     * The center as fractions of the image's width and height (y down) and the radii as
     * fractions of the image's shorter side.
     */
    public static class Params {
        public PointF center = new PointF(0.5f, 0.5f);
        public float radiusX = 0.2f;
        public float radiusY = 0.2f;
    }
}
