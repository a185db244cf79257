/*
 * Pools GL render targets by exact size: obtain hands back a pooled Texture whose width and height
 * both match, or else allocates a linear-filtered, edge-clamped RGBA texture attached to a new
 * framebuffer, and recycle returns a target to the pool. Both methods lock on the class, but their
 * GL calls need the thread whose context is current.
 */
package com.priledor.style.picscollage;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

/**
 * Render targets of the GL filters. obtain reuses a recycled target of the same size or makes a
 * new texture with its framebuffer; recycle hands one back. Runs on the GL thread.
 */
public final class FramebufferCache {
    /**
     * Idle targets, scanned in order; the first exact size match wins.
     */
    private static final List<Texture> free = new ArrayList<>();

    private FramebufferCache() {
    }

    public static synchronized Texture obtain(int width, int height) {
        for (int i = 0; i < free.size(); i++) {
            Texture t = free.get(i);
            if (t.width == width && t.height == height) {
                // Removed before it is returned, so two callers never hold the same pooled target.
                free.remove(i);
                return t;
            }
        }
        int[] textures = new int[1];
        int[] framebuffers = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        // Null data only reserves width x height RGBA storage; its contents are undefined until a
        // pass draws into it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textures[0], 0);
        // Unbinds both so later GL work starts from texture 0 and the default framebuffer.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return new Texture(textures[0], framebuffers[0], width, height);
    }

    public static synchronized void recycle(Texture texture) {
        // The contains check keeps a second recycle of the same target from pooling it twice,
        // which would let two obtain calls share one target.
        if (texture != null && !free.contains(texture)) {
            free.add(texture);
        }
    }
}
