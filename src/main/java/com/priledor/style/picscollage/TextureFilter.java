package com.priledor.style.picscollage;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the face beautify renderers (BeautifyFilter): it holds the beauty levels, the sticker
 * package path and the framebuffer textures a subclass draws into, and hands out its result frames.
 * create() gives the app's renderer; setEnlargeLevel and setFaceLiftLevel (0..20) set its two
 * beauty levels.
 */
public class TextureFilter extends BaseGlFilter {
    /** Beauty level 1 (eye enlarging). */
    protected volatile float intensity;
    /** Beauty level 2 (face lift). */
    protected volatile float strength;
    /** Sticker package folder, or null for none. */
    protected volatile String sourcePath;
    /** False until the package (or its absence) has been applied to the current handle. */
    protected boolean dirty;
    protected int[] inputTextures;
    protected int[] outputTextures;
    private final List<Texture> owned = new ArrayList<>();

    public static TextureFilter create(Context context) {
        return new BeautifyFilter(context);
    }

    public void setEnlargeLevel(int level) {
        intensity = level;
    }

    public void setFaceLiftLevel(int level) {
        strength = level;
    }

    @Override
    protected void initProgram() {
    }

    /** A framebuffer texture of the size: [texture id, framebuffer id]. */
    protected int[] createTexture(int width, int height) {
        Texture texture = FramebufferCache.obtain(width, height);
        owned.add(texture);
        return new int[]{texture.texture, texture.framebuffer};
    }

    /** The frame that shows the texture. */
    protected Frame obtainFrame(Source source, int textureId, int width, int height) {
        return createFrame(source, textureId, width, height);
    }

    @Override
    public void release() {
        super.release();
        for (Texture t : owned) {
            FramebufferCache.recycle(t);
        }
        owned.clear();
        inputTextures = null;
        outputTextures = null;
    }
}
