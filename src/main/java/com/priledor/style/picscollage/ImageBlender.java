package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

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
}
