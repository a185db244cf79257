package com.priledor.style.picscollage;

/**
 * Start of a render pass: supplies the frame that the effect chain draws from. Subclasses create
 * their texture lazily on the GL thread in obtainFrame and free it in releaseTexture.
 */
public abstract class FilterNode implements FramePipeline, FramePipeline.Source {

    protected abstract Frame obtainFrame();

    protected abstract int getWidth();

    protected abstract int getHeight();

    protected abstract void releaseTexture();

    /**
     * Called before the face result of a frame is read.
     */
    public void reset() {
    }

    /**
     * The current frame, for the renderer on the GL thread.
     */
    public Frame acquireFrame() {
        return obtainFrame();
    }

    /**
     * Frees the GL texture; the next acquireFrame makes it again.
     */
    public void release() {
        releaseTexture();
    }
}
