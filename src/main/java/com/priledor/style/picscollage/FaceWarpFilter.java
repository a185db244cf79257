package com.priledor.style.picscollage;

/**
 * A face reshaping filter: on each face, points of the face move toward targets (warpShader), by a
 * level of intensity / 100. The subclass works out the moves of one face.
 */
abstract class FaceWarpFilter extends BaseFilter {
    private final int count;
    private volatile float intensity;

    /** count: how many points move. */
    FaceWarpFilter(int count) {
        this.count = count;
    }

    @Override
    protected void initProgram() {
        buildProgram(warpShader(count));
    }

    void setLevel(float intensity) {
        this.intensity = intensity;
    }

    /**
     * Fills the moves of one face (its points in texture space): origins and targets as x, y pairs
     * and the radius of each move; aspect is the frame's height / width.
     */
    protected abstract void computeWarps(float[] points, float level, float aspect,
                                         float[] origins, float[] targets, float[] radii);

    @Override
    public Frame process(Frame frame) {
        super.process(frame);
        if (intensity == 0f) {
            return frame;
        }
        final float level = intensity / 100f;
        return drawPerFace(frame, facePoints(frame), (points, width, height) -> {
            float[] origins = new float[count * 2];
            float[] targets = new float[count * 2];
            float[] radii = new float[count];
            computeWarps(points, level, height / (float) Math.max(1, width), origins, targets, radii);
            setWarps(origins, targets, radii, width, height);
        });
    }
}
