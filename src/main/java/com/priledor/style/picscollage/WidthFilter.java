package com.priledor.style.picscollage;

/**
 * Face width: the face contour moves away from (level above 0) or toward (below 0) the middle of the face, level -100..100.
 */
public class WidthFilter extends BaseFilter {
    private static final int[] POINTS = {2, 6, 10, 22, 26, 30};
    private volatile float intensity;

    @Override
    protected void initProgram() {
        buildProgram(warpShader(POINTS.length));
    }

    /** Level -100..100. */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    public Frame process(Frame frame) {
        super.process(frame);
        if (intensity == 0f) {
            return frame;
        }
        final float level = intensity / 100f;
        return drawPerFace(frame, facePoints(frame), (points, width, height) -> {
            float aspect = height / (float) Math.max(1, width);
            float[] origins = new float[POINTS.length * 2];
            float[] targets = new float[POINTS.length * 2];
            float[] radii = new float[POINTS.length];
            float[] left = point(points, 0);
            float[] right = point(points, 32);
            float middle = (left[0] + right[0]) / 2f;
            float faceWidth = Math.abs(right[0] - left[0]);
            for (int i = 0; i < POINTS.length; i++) {
                float[] p = point(points, POINTS[i]);
                float side = p[0] < middle ? -1f : 1f;
                origins[i * 2] = p[0];
                origins[i * 2 + 1] = p[1];
                targets[i * 2] = p[0] + side * faceWidth * 0.06f * level;
                targets[i * 2 + 1] = p[1];
                radii[i] = faceWidth * 0.3f;
            }
            setWarps(origins, targets, radii, width, height);
        });
    }
}
