package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmaps from drawables: a drawable drawn at its own size (the default wallpaper, set through
 * WallpaperHelper), and the transparent placeholder shown where a picture is not there yet.
 */
public final class BitmapHelper {

    private static Bitmap placeholder;

    private BitmapHelper() {
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** A 1 x 1 transparent bitmap, made once. */
    public static synchronized Bitmap getPlaceholderBitmap() {
        if (placeholder == null) {
            placeholder = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        return placeholder;
    }
}
