/*
 * Moves six face-contour landmarks sideways, away from or toward the face's middle. For each
 * landmark it fills one origin, one target and one radius, matching the POINTS.length warps
 * FaceWarpFilter is built with.
 */
package com.priledor.style.picscollage;

/**
 * Face width: the face contour moves away from (level above 0) or toward (below 0) the middle of the face, level -100..100.
 */
public class WidthFilter extends FaceWarpFilter {
    private static final int[] POINTS = {2, 6, 10, 22, 26, 30};

    public WidthFilter() {
        super(POINTS.length);
    }

    /** Level -100..100. */
    public void setIntensity(float intensity) {
        setLevel(intensity);
    }

    @Override
    protected void computeWarps(float[] points, float level, float aspect,
                                float[] origins, float[] targets, float[] radii) {
        float[] left = point(points, 0);
        float[] right = point(points, 32);
        // The middle and the width come from landmarks 0 and 32; each point's side is judged
        // against this middle.
        float middle = (left[0] + right[0]) / 2f;
        float faceWidth = Math.abs(right[0] - left[0]);
        for (int i = 0; i < POINTS.length; i++) {
            float[] p = point(points, POINTS[i]);
            float side = p[0] < middle ? -1f : 1f;
            origins[i * 2] = p[0];
            origins[i * 2 + 1] = p[1];
            // The shift is side·width·0.06·level. With a face width of 0.5 and a level of 1, a
            // right-side point moves 0.5·0.06 = 0.03 to the right. y is left unchanged, so only
            // the width changes.
            targets[i * 2] = p[0] + side * faceWidth * 0.06f * level;
            targets[i * 2 + 1] = p[1];
            radii[i] = faceWidth * 0.3f;
        }
    }
}
