package com.priledor.style.picscollage;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

/**
 * Slim: each drag pulls the photo around its start point along the drag (start and offset as
 * fractions of the photo), over a round area; up to MAX drags, with undo and redo.
 */
public class PullDistortionFilter extends GlProgramFilter {
    private static final int MAX = 20;
    private static final String SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float aspect;\n" +
            "uniform int count;\n" +
            "uniform highp vec2 starts[" + MAX + "];\n" +
            "uniform highp vec2 offsets[" + MAX + "];\n" +
            "uniform highp float radii[" + MAX + "];\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec2 coord = textureCoordinate;\n" +
            "    for (int i = " + (MAX - 1) + "; i >= 0; i--) {\n" +
            "        if (i >= count) continue;\n" +
            "        highp vec2 d = coord - starts[i];\n" +
            "        highp float dist = length(vec2(d.x, d.y * aspect));\n" +
            "        highp float r = radii[i];\n" +
            "        if (r > 0.0 && dist < r) {\n" +
            "            highp float k = 1.0 - dist * dist / (r * r);\n" +
            "            coord = coord - offsets[i] * k * k;\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = texture2D(inputImageTexture, coord);\n" +
            "}";

    private static class Pull {
        final float radius;
        final PointF start;
        final PointF offset;

        Pull(float radius, PointF start, PointF offset) {
            this.radius = radius;
            this.start = new PointF(start.x, start.y);
            this.offset = new PointF(offset.x, offset.y);
        }
    }

    private final List<Pull> pulls = new ArrayList<>();
    private final List<Pull> undone = new ArrayList<>();

    public PullDistortionFilter() {
        super(SHADER);
    }

    private static float radius(float scale, PointF offset, float lengthSquared) {
        // The pulled area reaches one and a half times the drag, and at least the brush size.
        return Math.max(scale, (float) Math.sqrt(Math.max(0f, lengthSquared)) * 1.5f);
    }

    /** A new drag from start; scale is the brush radius as a fraction of the photo's width. */
    public synchronized void addPoint(float scale, PointF start, PointF offset, float lengthSquared) {
        pulls.add(new Pull(radius(scale, offset, lengthSquared), start, offset));
    }

    /** Changes the newest drag as the finger moves. */
    public synchronized void replaceLastPoint(float scale, PointF start, PointF offset, float lengthSquared) {
        if (pulls.isEmpty()) {
            addPoint(scale, start, offset, lengthSquared);
        } else {
            pulls.set(pulls.size() - 1, new Pull(radius(scale, offset, lengthSquared), start, offset));
        }
    }

    /** Drops the newest drag (a tap or a second finger). */
    public synchronized void clearPoints() {
        if (!pulls.isEmpty()) {
            pulls.remove(pulls.size() - 1);
        }
    }

    /** The newest drag is done: what was undone before it can no longer be redone. */
    public synchronized void onClearPoints() {
        undone.clear();
    }

    public synchronized boolean isFull() {
        return pulls.size() >= MAX;
    }

    public synchronized void undoPoint() {
        if (!pulls.isEmpty()) {
            undone.add(pulls.remove(pulls.size() - 1));
        }
    }

    public synchronized void redoPoint() {
        if (!undone.isEmpty() && pulls.size() < MAX) {
            pulls.add(undone.remove(undone.size() - 1));
        }
    }

    public synchronized boolean canUndo() {
        return !pulls.isEmpty();
    }

    public synchronized boolean canRedo() {
        return !undone.isEmpty();
    }

    @Override
    protected synchronized void applyUniforms(FilterNode.Frame frame) {
        super.applyUniforms(frame);
        int n = pulls.size();
        float[] starts = new float[MAX * 2];
        float[] offsets = new float[MAX * 2];
        float[] radii = new float[MAX];
        for (int i = 0; i < n; i++) {
            Pull p = pulls.get(i);
            starts[i * 2] = p.start.x;
            starts[i * 2 + 1] = p.start.y;
            offsets[i * 2] = p.offset.x;
            offsets[i * 2 + 1] = p.offset.y;
            radii[i] = p.radius;
        }
        int program = getProgram();
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "aspect"), frame.getHeight() / (float) Math.max(1, frame.getWidth()));
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "count"), n);
        GLES20.glUniform2fv(GLES20.glGetUniformLocation(program, "starts"), MAX, starts, 0);
        GLES20.glUniform2fv(GLES20.glGetUniformLocation(program, "offsets"), MAX, offsets, 0);
        GLES20.glUniform1fv(GLES20.glGetUniformLocation(program, "radii"), MAX, radii, 0);
    }
}
