package com.priledor.style.picscollage;

import android.graphics.PointF;

/**
 * Where the linear (tilt-shift) blur keeps the photo sharp: a band through a center point.
 */
public class LinearBlurParams {

    private LinearBlurParams() {
    }

    /** The band's turn: its angle in degrees about a center (fractions of the image size). */
    public static class Rotation {
        public float angle;
        public float centerX;
        public float centerY;
    }

    /**
     * The band: its center as fractions of the image's width and height (y down), its half
     * width and height as fractions of the image's height, and its rotation.
     */
    public static class Params {
        public PointF center = new PointF(0.5f, 0.5f);
        public float width = 0.1f;
        public float height = 0.1f;
        public Rotation rotation = new Rotation();
    }
}
