package com.priledor.style.picscollage;

/**
 * A framebuffer texture handed out by FramebufferCache.
 */
public class Texture extends FramebufferTexture {

    public Texture(int texture, int framebuffer, int width, int height) {
        super(texture, framebuffer, width, height);
    }
}
