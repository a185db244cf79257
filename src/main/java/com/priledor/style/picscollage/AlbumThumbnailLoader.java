/*
 * A singleton checks an in-memory LRU cache first and otherwise hands decoding to a pool of worker
 * threads. The worker decodes the image and rotates it, then caches the result and posts it back
 * through a main-thread handler. A video gets a frame from ThumbnailUtils; a photo is read once
 * for its bounds and again with a sample size. A weak map holds, for each view, the key of its
 * latest request, and a finished load sets its bitmap only if that key still matches.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads album thumbnails (photos and video frames) off the main thread into image views. Decoded
 * bitmaps are sampled down to the wanted size, turned upright by the media's rotation and kept in
 * a memory cache keyed by path and size. A view that is rebound before its load ends keeps only
 * the image it asked for last.
 */
public class AlbumThumbnailLoader {

    /**
     * volatile makes the double-checked lazy creation in getInstance publish a fully constructed
     * object.
     */
    private static volatile AlbumThumbnailLoader instance;

    /**
     * The budget is one eighth of the VM's heap limit in bytes, for example 32 MB of a 256 MB
     * limit.
     */
    private final LruBitmapCache cache = new LruBitmapCache((int) (Runtime.getRuntime().maxMemory() / 8));
    /**
     * At most three decodes run at once, and further requests wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys keep this map from holding views that are no longer referenced anywhere else.
     */
    private final Map<ImageView, String> pending = new WeakHashMap<>();

    public static AlbumThumbnailLoader getInstance() {
        if (instance == null) {
            synchronized (AlbumThumbnailLoader.class) {
                if (instance == null) {
                    instance = new AlbumThumbnailLoader();
                }
            }
        }
        return instance;
    }

    private AlbumThumbnailLoader() {
    }

    /** A media item's thumbnail; type is its MIME type ("video/..." for videos). */
    public void displayThumbnail(ImageView imageView, String path, int orientation, String type, int width, int height) {
        // A null or non-"video/" type is decoded as a photo.
        loadImage(imageView, path, type != null && type.startsWith("video/"), orientation, width, height);
    }

    public void loadImage(final ImageView imageView, final String path, final boolean isVideo, final int rotation,
                          final int width, final int height) {
        if (imageView == null || path == null) {
            return;
        }
        // Rotation and size are part of the key, so "/a.jpg_90_200_200" and "/a.jpg_0_200_200" are
        // cached apart.
        final String key = path + "_" + rotation + "_" + width + "_" + height;
        Bitmap cached = cache.get(key);
        if (cached != null) {
            // Dropping the pending entry makes any earlier load still running for this view be
            // ignored when it ends.
            pending.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        // This replaces any older key for the view, so only the latest request's result is shown.
        pending.put(imageView, key);
        executor.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode(path, isVideo, rotation, width, height);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            final Bitmap result = bitmap;
            if (result != null) {
                // The bitmap is cached even if the view has moved on, so a later request for the
                // same key is a hit.
                cache.put(key, result);
            }
            mainHandler.post(() -> {
                // Stale results are dropped. A failed load clears the pending entry but leaves the
                // view's current image.
                if (key.equals(pending.get(imageView))) {
                    pending.remove(imageView);
                    if (result != null) {
                        imageView.setImageBitmap(result);
                    }
                }
            });
        });
    }

    public void clearCache() {
        cache.clear();
    }

    private static Bitmap decode(String path, boolean isVideo, int rotation, int width, int height) {
        Bitmap bitmap;
        if (isVideo) {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass reads the dimensions without allocating pixels.
            options.inJustDecodeBounds = true;
            decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            // ImageSizeUtils gets the source size with its rotation and the wanted size, and
            // chooses the inSampleSize for crop scaling.
            options.inSampleSize = ImageSizeUtils.computeImageSampleSize(
                    new ImageSize(options.outWidth, options.outHeight, rotation),
                    new ImageSize(width, height), ViewScaleType.CROP, true);
            options.inJustDecodeBounds = false;
            bitmap = decodeFile(path, options);
        }
        // The modulo skips 0 and 360, while -90 still rotates.
        if (bitmap != null && rotation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may return the same object, and recycling it then would destroy the
            // result.
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        return bitmap;
    }

    /** BitmapFactory over a stream of the file (closed here); null when it cannot be read. */
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        // FileNotFoundException is an IOException, so a missing file gives null, and the stream is
        // closed either way.
        try (java.io.InputStream in = new java.io.BufferedInputStream(new java.io.FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
