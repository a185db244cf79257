package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Blending of bitmaps outside the GL preview: a sticker or watermark drawn onto a photo, and
 * bitmap upload into a GL texture.
 */
public class ImageBlender {

    private ImageBlender() {
    }

    /**
     * A copy of the photo with the options' bitmap drawn at its corner points (GL coordinates,
     * -1..1 with y = -1 at the top, clockwise from the bitmap's top left) with its alpha. The same
     * drawing as PointMapper does on the GL preview.
     */
    public static Bitmap blend(Bitmap photo, PointMapper options) {
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap overlay = options.getBitmap();
        if (overlay == null || overlay.isRecycled()) {
            return result;
        }
        float[] corners = new float[8];
        PointMapper.textureToDisplay(options.getPoints(), corners, result.getWidth(), result.getHeight());
        float w = overlay.getWidth();
        float h = overlay.getHeight();
        float[] src = {0f, 0f, w, 0f, w, h, 0f, h};
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(src, 0, corners, 0, 4);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(Math.round(Math.max(0f, Math.min(1f, options.getIntensity())) * 255));
        new Canvas(result).drawBitmap(overlay, matrix, paint);
        return result;
    }

    /**
     * Uploads the bitmap into a new texture (or into usedTexId when it is not -1) on the GL thread.
     */
    public static int loadBitmapTexture(Bitmap bitmap, int usedTexId, boolean recycle) {
        return GlUtils.loadTexture(bitmap, usedTexId, recycle);
    }

    /**
     * The bitmap run through the GL effect, at the bitmap's size, in an offscreen GL context made
     * for the call on the calling thread (the paint views run it off the main thread).
     */
    public static Bitmap applyFilter(Bitmap bitmap, Effect effect) {
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        int[] configAttribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, count, 0);
        EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[]{EGL14.EGL_WIDTH, w, EGL14.EGL_HEIGHT, h, EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(display, surface, surface, context);
        Bitmap result;
        try {
            BitmapTextureSource source = new BitmapTextureSource(bitmap);
            FilterNode.Frame frame = source.acquireFrame();
            if (effect != null) {
                frame = effect.render(frame);
            }
            result = readTexture(frame.getTextureId(), w, h);
            if (effect != null) {
                effect.release();
            }
            source.release();
        } finally {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
        }
        return result;
    }

    /** GL thread: reads a texture of the given size into a bitmap, texture row 0 first. */
    public static Bitmap readTexture(int textureId, int w, int h) {
        int[] fb = new int[1];
        GLES20.glGenFramebuffers(1, fb, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fb[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
        ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, fb, 0);
        pixels.rewind();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        return bitmap;
    }
}
