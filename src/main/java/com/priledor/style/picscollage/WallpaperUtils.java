package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * Fits a wallpaper picture to the screen: a scrollable wallpaper spans two screen widths (it pans
 * across the desktop pages), a fixed one exactly one screen. Pictures are scaled to cover the
 * target and cropped around their centre.
 */
public final class WallpaperUtils {

    private WallpaperUtils() {
    }

    /** The full screen size in pixels, portrait (width is the shorter side). */
    public static Point getScreenDimensions(Context context) {
        Point size = PackageUtils.getScreenSize(context);
        return new Point(Math.min(size.x, size.y), Math.max(size.x, size.y));
    }

    /**
     * A picture scrolls when, scaled to the screen height, it is wider than one and a half screens:
     * only then is there enough picture to pan across pages.
     */
    public static boolean isScrollable(Context context, Bitmap bitmap) {
        Point screen = getScreenDimensions(context);
        float scaledWidth = bitmap.getWidth() * (screen.y / (float) bitmap.getHeight());
        return scaledWidth >= screen.x * 1.5f;
    }

    /** The picture cropped and scaled to two screen widths by one screen height. */
    public static Bitmap cropScrollable(Bitmap bitmap, Context context) {
        Point screen = getScreenDimensions(context);
        return centerCrop(bitmap, screen.x * 2, screen.y);
    }

    /** The picture cropped and scaled to exactly the screen. */
    public static Bitmap cropToScreen(Bitmap bitmap, Context context) {
        Point screen = getScreenDimensions(context);
        return centerCrop(bitmap, screen.x, screen.y);
    }

    private static Bitmap centerCrop(Bitmap bitmap, int width, int height) {
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        // Largest region of the target's aspect ratio, centred in the picture.
        float targetRatio = width / (float) height;
        int cropWidth = bitmap.getWidth();
        int cropHeight = Math.round(cropWidth / targetRatio);
        if (cropHeight > bitmap.getHeight()) {
            cropHeight = bitmap.getHeight();
            cropWidth = Math.round(cropHeight * targetRatio);
        }
        int left = (bitmap.getWidth() - cropWidth) / 2;
        int top = (bitmap.getHeight() - cropHeight) / 2;
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, Math.max(1, cropWidth), Math.max(1, cropHeight));
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }
}
