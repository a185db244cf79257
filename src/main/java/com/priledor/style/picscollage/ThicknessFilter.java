package com.priledor.style.picscollage;

/**
 * Lip thickness: the top of the upper lip moves up and the bottom of the lower lip down (level above 0), or both toward the mouth (below 0), level -100..100.
 */
public class ThicknessFilter extends FaceWarpFilter {
    private static final int[] POINTS = {87, 93};

    public ThicknessFilter() {
        super(POINTS.length);
    }

    /** Level -100..100. */
    public void setIntensity(float intensity) {
        setLevel(intensity);
    }

    @Override
    protected void computeWarps(float[] points, float level, float aspect,
                                float[] origins, float[] targets, float[] radii) {
        float[] top = point(points, POINTS[0]);
        float[] bottom = point(points, POINTS[1]);
        float[] cornerLeft = point(points, 84);
        float[] cornerRight = point(points, 90);
        float mouthWidth = (float) Math.hypot(cornerRight[0] - cornerLeft[0], (cornerRight[1] - cornerLeft[1]) * aspect);
        float lipHeight = Math.abs(bottom[1] - top[1]);
        origins[0] = top[0];
        origins[1] = top[1];
        targets[0] = top[0];
        targets[1] = top[1] - lipHeight * 0.25f * level;
        origins[2] = bottom[0];
        origins[3] = bottom[1];
        targets[2] = bottom[0];
        targets[3] = bottom[1] + lipHeight * 0.25f * level;
        radii[0] = mouthWidth * 0.5f;
        radii[1] = mouthWidth * 0.5f;
    }
}
