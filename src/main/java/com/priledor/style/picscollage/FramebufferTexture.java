package com.priledor.style.picscollage;

/**
 * A GL texture with the framebuffer that draws into it.
 */
public class FramebufferTexture {
    public final int texture;
    public final int framebuffer;
    public final int width;
    public final int height;

    public FramebufferTexture(int texture, int framebuffer, int width, int height) {
        this.texture = texture;
        this.framebuffer = framebuffer;
        this.width = width;
        this.height = height;
    }
}
