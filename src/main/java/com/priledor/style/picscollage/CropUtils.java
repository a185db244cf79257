package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Cuts the part of a bitmap that a crop frame covers.
 */
public class CropUtils {

    /** The cut bitmap. */
    public static class CropResult {
        public final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    private CropUtils() {
    }

    /**
     * Crops to the bounds of the frame's corner points (x, y pairs in bitmap pixels), clamped to
     * the bitmap. With a fixed aspect ratio the area is narrowed about its center to
     * aspectX:aspectY. The area used is written to outBounds when it is given.
     */
    public static CropResult crop(Bitmap source, float[] points, boolean fixAspectRatio,
                                  int aspectX, int aspectY, Rect outBounds) {
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        for (int i = 0; i + 1 < points.length; i += 2) {
            left = Math.min(left, points[i]);
            right = Math.max(right, points[i]);
            top = Math.min(top, points[i + 1]);
            bottom = Math.max(bottom, points[i + 1]);
        }
        int l = Math.max(0, Math.round(left));
        int t = Math.max(0, Math.round(top));
        int r = Math.min(source.getWidth(), Math.round(right));
        int b = Math.min(source.getHeight(), Math.round(bottom));
        int w = Math.max(1, r - l);
        int h = Math.max(1, b - t);
        if (fixAspectRatio && aspectX > 0 && aspectY > 0) {
            float ratio = aspectX / (float) aspectY;
            if (w / (float) h > ratio) {
                int nw = Math.max(1, Math.round(h * ratio));
                l += (w - nw) / 2;
                w = nw;
            } else {
                int nh = Math.max(1, Math.round(w / ratio));
                t += (h - nh) / 2;
                h = nh;
            }
        }
        l = Math.min(l, source.getWidth() - 1);
        t = Math.min(t, source.getHeight() - 1);
        w = Math.min(w, source.getWidth() - l);
        h = Math.min(h, source.getHeight() - t);
        if (outBounds != null) {
            outBounds.set(l, t, l + w, t + h);
        }
        return new CropResult(Bitmap.createBitmap(source, l, t, w, h));
    }
}
