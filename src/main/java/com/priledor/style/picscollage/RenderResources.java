package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.List;

/**
 * The framebuffer textures a filter took from FramebufferCache besides its own frame textures;
 * release() hands them all back.
 */
public class RenderResources {

    private final List<Texture> textures = new ArrayList<>();

    public void release() {
        for (Texture texture : textures) {
            FramebufferCache.recycle(texture);
        }
        textures.clear();
    }
}
