/*
 * Builds a white-on-clear mask of polygons. Callers queue DrawCalls with addDrawCall, then process
 * fills them into a framebuffer texture the size of the input and returns that texture as a new
 * frame. The queue is emptied after each process, so calls must be queued again before every
 * frame. The texture is reused while the input size stays the same.
 */
package com.priledor.style.picscollage;

import android.opengl.GLES20;

import com.priledor.style.picscollage.FramePipeline.Frame;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws a mask of face regions: the queued draw calls (polygons in GL coordinates) are filled in
 * white on a clear frame of the input's size, then forgotten. process returns the mask frame.
 */
public class SelfBrightEyeMaskFilter extends BaseGlFilter {

    /** One polygon: count floats (x, y pairs) of vertices, as a triangle fan or a triangle strip. */
    public static class DrawCall {
        final float[] vertices;
        /**
         * count is a number of floats, not vertices: 12 floats draw 6 vertices.
         */
        final int count;
        final boolean fan;

        public DrawCall(float[] vertices, int count, boolean fan) {
            this.vertices = vertices;
            this.count = count;
            this.fan = fan;
        }
    }

    private final List<DrawCall> drawCalls = new ArrayList<>();
    /**
     * One direct buffer serves every draw call and grows only when a call needs more floats than
     * it holds.
     */
    private FloatBuffer polygonBuffer;

    public void addDrawCall(DrawCall call) {
        drawCalls.add(call);
    }

    @Override
    protected void initProgram() {
        // Positions pass straight through as gl_Position, so vertices must be in clip space, -1 to
        // 1.
        program = GlUtils.createProgram("attribute vec4 position;\nvoid main()\n{\n    gl_Position = position;\n}",
                "void main()\n{\n    gl_FragColor = vec4(1.0);\n}");
        positionLocation = GLES20.glGetAttribLocation(program, "position");
    }

    @Override
    public Frame process(Frame input) {
        super.process(input);
        int width = input.getWidth();
        int height = input.getHeight();
        if (textures.isEmpty()) {
            textures.add(FramebufferCache.obtain(width, height));
        } else if (textures.get(0).width != width || textures.get(0).height != height) {
            FramebufferCache.recycle(textures.get(0));
            textures.set(0, FramebufferCache.obtain(width, height));
        }
        bindAndClear(textures.get(0).framebuffer, width, height);
        GLES20.glUseProgram(program);
        GLES20.glEnableVertexAttribArray(positionLocation);
        for (DrawCall call : drawCalls) {
            if (polygonBuffer == null || polygonBuffer.capacity() < call.count) {
                // Each float takes four bytes, so 12 floats need 48 bytes.
                polygonBuffer = ByteBuffer.allocateDirect(call.count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            }
            ((Buffer) polygonBuffer).clear();
            ((Buffer) polygonBuffer.put(call.vertices, 0, call.count)).position(0);
            // GL reads from the buffer's current position, which the line above resets to 0 after
            // put moved it past the vertices.
            GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, polygonBuffer);
            GLES20.glDrawArrays(call.fan ? GLES20.GL_TRIANGLE_FAN : GLES20.GL_TRIANGLE_STRIP, 0, call.count / 2);
        }
        GLES20.glDisableVertexAttribArray(positionLocation);
        // Rebinds the default framebuffer so later drawing does not land in the mask.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        drawCalls.clear();
        return createFrame(input.getSource(), textures.get(0).texture, width, height);
    }

    @Override
    public void release() {
        // Drops any calls that were queued but never drawn.
        drawCalls.clear();
        super.release();
    }
}
