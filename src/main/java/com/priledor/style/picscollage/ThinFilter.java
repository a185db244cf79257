/*
 * Slims the face by warping six contour landmarks toward the nose-tip landmark (46), one warp per
 * landmark.
 */
package com.priledor.style.picscollage;

/**
 * Thin face: the cheek and jaw contour moves toward the nose tip by the level (0..100).
 */
public class ThinFilter extends FaceWarpFilter {
    private static final int[] POINTS = {4, 8, 12, 20, 24, 28};

    public ThinFilter() {
        super(POINTS.length);
    }

    /** Level 0..100. */
    public void setIntensity(int intensity) {
        setLevel(intensity);
    }

    @Override
    protected void computeWarps(float[] points, float level, float aspect,
                                float[] origins, float[] targets, float[] radii) {
        float[] nose = point(points, 46);
        // origins and targets hold x,y pairs at 2i and 2i+1, and radii holds one value per warp.
        // At level 1 a landmark 100 px left of the nose moves 12 px toward it.
        for (int i = 0; i < POINTS.length; i++) {
            float[] p = point(points, POINTS[i]);
            float dx = nose[0] - p[0];
            float dy = nose[1] - p[1];
            origins[i * 2] = p[0];
            origins[i * 2 + 1] = p[1];
            targets[i * 2] = p[0] + dx * 0.12f * level;
            targets[i * 2 + 1] = p[1] + dy * 0.12f * level;
            // The radius is half the landmark-to-nose distance, with the y part scaled by aspect.
            radii[i] = (float) Math.hypot(dx, dy * aspect) * 0.5f;
        }
    }
}
