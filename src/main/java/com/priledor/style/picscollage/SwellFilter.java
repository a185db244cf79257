/*
 * Keeps up to MAX swell areas and passes them to a fragment shader on every frame. For each pixel
 * inside an area's radius, the shader samples a point nearer that area's center, which enlarges
 * the area. addSwell, updateSwell, undoPoint and redoPoint change the list under the object's
 * lock, and applyUniforms reads it under the same lock. Adding an area clears the redo list, but
 * updating one does not.
 */
package com.priledor.style.picscollage;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

/**
 * Swell (abs, pecs, hips): round areas of the photo bulge out, each by its strength (0..1); the
 * areas are kept as a list with undo and redo.
 */
public class SwellFilter extends GlProgramFilter {
    /**
     * Caps both the area list and the shader's uniform array lengths, which are built from this
     * same constant.
     */
    private static final int MAX = 16;
    /**
     * The y offset is scaled by aspect, so the radius is measured in width units and each area is
     * a circle. At the center, dist is 0 and k is 1, so strength 1 samples at half the offset, a
     * 2x enlargement. At the rim, k is 0, so the area joins the unchanged photo smoothly.
     */
    private static final String SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float aspect;\n" +
            "uniform int count;\n" +
            "uniform highp vec2 centers[" + MAX + "];\n" +
            "uniform highp float radii[" + MAX + "];\n" +
            "uniform highp float strengths[" + MAX + "];\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec2 coord = textureCoordinate;\n" +
            "    for (int i = 0; i < " + MAX + "; i++) {\n" +
            "        if (i >= count) break;\n" +
            "        highp vec2 d = coord - centers[i];\n" +
            "        highp float dist = length(vec2(d.x, d.y * aspect));\n" +
            "        highp float r = radii[i];\n" +
            "        if (r > 0.0 && dist < r) {\n" +
            "            highp float k = 1.0 - dist * dist / (r * r);\n" +
            "            coord = centers[i] + d * (1.0 - 0.5 * strengths[i] * k);\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = texture2D(inputImageTexture, coord);\n" +
            "}";

    private static class Swell {
        final float radius;
        final float x;
        final float y;
        final float strength;

        Swell(float radius, PointF center, float strength) {
            this.radius = radius;
            this.x = center.x;
            this.y = center.y;
            this.strength = strength;
        }
    }

    private final List<Swell> swells = new ArrayList<>();
    private final List<Swell> undone = new ArrayList<>();

    public SwellFilter() {
        super(SHADER);
    }

    /** A new area: radius as a fraction of the photo's width, center as fractions, strength 0..1. */
    public synchronized void addSwell(float radius, PointF center, float strength) {
        // When the list is full, the oldest area is dropped: adding a seventeenth removes index 0.
        if (swells.size() >= MAX) {
            swells.remove(0);
        }
        swells.add(new Swell(radius, center, strength));
        undone.clear();
    }

    /** Changes the newest area (adds one when there is none). */
    public synchronized void updateSwell(float radius, PointF center, float strength) {
        if (swells.isEmpty()) {
            addSwell(radius, center, strength);
        } else {
            // Replaces the newest area in place, so a drag does not pile up entries and the redo
            // list survives.
            swells.set(swells.size() - 1, new Swell(radius, center, strength));
        }
    }

    public synchronized void undoPoint() {
        if (!swells.isEmpty()) {
            // Undo and redo act as two stacks: the newest area moves to the redo list, and redo
            // moves the last one back.
            undone.add(swells.remove(swells.size() - 1));
        }
    }

    public synchronized void redoPoint() {
        if (!undone.isEmpty()) {
            swells.add(undone.remove(undone.size() - 1));
        }
    }

    public synchronized boolean canUndo() {
        return !swells.isEmpty();
    }

    public synchronized boolean canRedo() {
        return !undone.isEmpty();
    }

    @Override
    protected synchronized void applyUniforms(FilterNode.Frame frame) {
        super.applyUniforms(frame);
        int n = swells.size();
        // The arrays always have MAX slots. Unused slots stay zero, and the shader stops at count
        // before reaching them.
        float[] centers = new float[MAX * 2];
        float[] radii = new float[MAX];
        float[] strengths = new float[MAX];
        for (int i = 0; i < n; i++) {
            Swell s = swells.get(i);
            centers[i * 2] = s.x;
            centers[i * 2 + 1] = s.y;
            radii[i] = s.radius;
            strengths[i] = s.strength;
        }
        int program = getProgram();
        // Height over width converts a vertical offset into width units; for a 1080x1920 frame,
        // aspect is about 1.78. Taking the maximum with 1 avoids dividing by a zero width.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "aspect"), frame.getHeight() / (float) Math.max(1, frame.getWidth()));
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "count"), n);
        GLES20.glUniform2fv(GLES20.glGetUniformLocation(program, "centers"), MAX, centers, 0);
        GLES20.glUniform1fv(GLES20.glGetUniformLocation(program, "radii"), MAX, radii, 0);
        GLES20.glUniform1fv(GLES20.glGetUniformLocation(program, "strengths"), MAX, strengths, 0);
    }
}
