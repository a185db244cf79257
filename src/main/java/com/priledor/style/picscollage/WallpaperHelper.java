/*
 * A lazily created singleton that wraps the system WallpaperManager for the application context.
 * setWallpaper checks the bitmap, crops it either for scrolling or to the screen, writes it as a
 * full-quality JPEG stream, and suggests twice the screen width when scrollable. Memory failures
 * are absorbed at each stage: a failed crop falls back to the original bitmap, and a failed JPEG
 * write falls back to setBitmap. The other methods read the current wallpaper or forward offsets
 * and commands to it, printing and dropping any exception.
 */
package com.priledor.style.picscollage;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WallpaperHelper {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile WallpaperHelper instance;
    private WallpaperManager wallpaperManager;
    /**
     * Holds the scrollable flag from the last accepted setWallpaper call.
     */
    private Boolean scrollable;
    
    public static WallpaperHelper getInstance() {
        if (instance == null) {
            synchronized (WallpaperHelper.class) {
                if (instance == null) {
                    instance = new WallpaperHelper();
                }
            }
        }
        return instance;
    }

    private WallpaperHelper() {
        // Bound to the application context rather than to any caller's context.
        wallpaperManager = WallpaperManager.getInstance(BaseApplication.get());
    }


    public void setWallpaper(Context mLauncher, Bitmap wallpaperBitmap) throws IOException {
        // WallpaperUtils decides from the context and the bitmap whether to crop for scrolling.
        setWallpaper(mLauncher, wallpaperBitmap, WallpaperUtils.isScrollable(mLauncher, wallpaperBitmap));
    }

    public void setWallpaper(Context launcher, Bitmap wallpaperBitmap, boolean scrollable) throws
            IOException {
        // A null or zero-sized bitmap is ignored without notice and leaves the scrollable flag
        // unchanged.
        if (wallpaperBitmap == null ||wallpaperBitmap.getHeight() == 0 || wallpaperBitmap.getWidth() == 0) {
            return;
        }
        this.scrollable = scrollable;
        Point dimens = WallpaperUtils.getScreenDimensions(launcher);

        if (DebugFlags.debugWallpaper) {
            Logger.d("screensz " + DisplayUtils.getWidth(launcher) + " " + DisplayUtils.getHeight(launcher));
            Logger.d("scrollable " + scrollable + " wallpaper " + wallpaperBitmap.getWidth() + " " + wallpaperBitmap
                    .getHeight());
        }
        // Crop the bitmap based on screen dimens
        Bitmap crop = null;
        // Only OutOfMemoryError is caught here; any other failure while cropping propagates to the
        // caller.
        try {
            if (scrollable) {
                crop = WallpaperUtils.cropScrollable(wallpaperBitmap, launcher);
            } else {
                crop = WallpaperUtils.cropToScreen(wallpaperBitmap, launcher);
            }
        }catch (OutOfMemoryError ignored){
            // Cropping failed, use the original bitmap
            crop = wallpaperBitmap;
        }

        if (DebugFlags.debugWallpaper) {
            Logger.d("wallpaper " + scrollable + " wallpaper " + crop.getWidth() + " " + crop.getHeight());
        }
        // Set as JPEG stream, fall back to setBitmap when out of memory
        if (crop != null) {
            try {
                // The inner catch handles ordinary exceptions but not OutOfMemoryError, which is
                // an Error; that goes to the outer catch, which retries with setBitmap.
                try {
                    ByteArrayInputStream jpegStream = toJpegStream(crop);
                    wallpaperManager.setStream(jpegStream);
                    if (scrollable) {
                        // Example: a 1080x1920 screen asks for 2160x1920 when scrollable and
                        // 1080x1920 otherwise.
                        wallpaperManager.suggestDesiredDimensions(dimens.x * 2, dimens.y);
                    } else {
                        wallpaperManager.suggestDesiredDimensions(dimens.x, dimens.y);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (OutOfMemoryError ignored) {
                try {
                    wallpaperManager.setBitmap(crop);
                    if (scrollable) {
                        wallpaperManager.suggestDesiredDimensions(dimens.x * 2, dimens.y);
                    } else {
                        wallpaperManager.suggestDesiredDimensions(dimens.x, dimens.y);
                    }
                } catch (OutOfMemoryError | Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        if (DebugFlags.debugWallpaper) {
            Logger.d("wallpaper setSystemBitmap finish ");
        }
    }

    private static ByteArrayInputStream toJpegStream(Bitmap bitmap) throws IOException {
        // 2048 is only the starting buffer size, and the buffer grows to fit. Quality 100 is the
        // highest JPEG quality setting, so the output is large.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(2048);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        // toByteArray copies the buffer, so for a moment the encoded image is held in memory
        // twice.
        return new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
    }

    /**
     * Returns the current system wallpaper as a BitmapDrawable, or null if it cannot be read.
     */
    public BitmapDrawable getWallpaperDrawable() {
        BitmapDrawable d = null;
        try {
            // The cast throws ClassCastException when the wallpaper drawable is not a
            // BitmapDrawable; that is caught like any other failure and gives null.
            d = (BitmapDrawable) wallpaperManager.getDrawable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    public Bitmap getWallpaperBitmap() {
        BitmapDrawable wallpaperDrawable = getWallpaperDrawable();
        return wallpaperDrawable != null ? wallpaperDrawable.getBitmap() : null;
    }

    public void setWallpaperOffsetCenter(IBinder windowToken) {
        if (windowToken != null) {
            try {
                // Offsets run from 0 to 1: x 0 is the leftmost position and y 0.5 the vertical
                // middle. A null token skips the call.
                wallpaperManager.setWallpaperOffsets(windowToken, 0, 0.5f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public WallpaperInfo getWallpaperInfo(){
        // Null when a static image is set rather than a live wallpaper.
        return wallpaperManager.getWallpaperInfo();
    }

    public void sendCommand(IBinder windowToken, String action, int x, int y, int z, Bundle extras){
        try {
            // Forwards the command and its extras to the wallpaper for this window; failures are
            // printed and dropped.
            wallpaperManager.sendWallpaperCommand(windowToken, action,x, y, z, extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setWallpaperOffsets(IBinder windowToken, float xOffset, float yOffset){
        try {
            // Offsets are fractions from 0 to 1 of the scrollable range; any exception is printed
            // and dropped.
            wallpaperManager.setWallpaperOffsets(windowToken, xOffset, yOffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
