package com.priledor.style.picscollage;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the face filters that draw with their own program into framebuffer textures they keep
 * in textures. Subclasses build the program in initProgram, which process runs once on the GL
 * thread, and return the frame they drew (or the input when there was nothing to do).
 */
public abstract class BaseGlFilter extends Effect implements FramePipeline {
    protected static final float[] VERTEX_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    protected static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    protected int program;
    protected int positionLocation;
    protected int texCoordLocation;
    protected int textureLocation;
    protected final FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
    protected final FloatBuffer texCoordBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
    protected final List<Texture> textures = new ArrayList<>();
    private boolean initialized;
    private int inputTextureId = -1;
    private Orientation orientation;

    protected abstract void initProgram();

    /**
     * A second texture handed over by the chain (for example the frame before the chain ran).
     */
    public void setTextureId(int textureId) {
        this.inputTextureId = textureId;
    }

    public int getTextureId() {
        return inputTextureId;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    /**
     * Builds the program on the first call; subclasses call it first and then draw.
     */
    public Frame process(Frame inputFrame) {
        if (!initialized) {
            initProgram();
            initialized = true;
        }
        return inputFrame;
    }

    /**
     * Whether frames without face data pass through unchanged.
     */
    protected boolean isPassThrough() {
        return true;
    }

    @Override
    public Frame render(Frame frame) {
        return process(frame);
    }

    protected void bindAndClear(int framebuffer, int width, int height) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    protected Frame createFrame(Source source, int textureId, int width, int height) {
        return new Frame(source, textureId, width, height);
    }

    @Override
    public void release() {
        for (Texture t : textures) {
            FramebufferCache.recycle(t);
        }
        textures.clear();
        if (initialized) {
            GLES20.glDeleteProgram(program);
            initialized = false;
        }
    }
}
