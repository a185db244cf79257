package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * A frame source that shows one bitmap: the bitmap is uploaded into a texture on the GL thread
 * the first time a frame is asked for, and again after setBitmap changed it.
 */
public class BitmapTextureSource extends FilterNode {
    protected Bitmap bitmap;
    private int textureId = -1;
    private boolean dirty = true;

    public BitmapTextureSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Shows the bitmap; false when it is the one already shown. */
    public synchronized boolean setBitmap(Bitmap bitmap) {
        // The same bitmap may have been drawn on: it is uploaded again either way.
        dirty = true;
        if (this.bitmap == bitmap) {
            return false;
        }
        this.bitmap = bitmap;
        return true;
    }

    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected synchronized Frame obtainFrame() {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (dirty || textureId == -1) {
            if (textureId != -1) {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            }
            textureId = GlUtils.loadTexture(bitmap, -1, false);
            dirty = false;
        }
        return new Frame(this, textureId, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected synchronized int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    protected synchronized int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    protected synchronized void releaseTexture() {
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
        dirty = true;
    }
}
