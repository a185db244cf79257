/*
 * Turns a URI into a shown bitmap in stages. displayImage checks the memory cache, records the
 * view's request key in pending, then hands the work to the pool. There, decode gets bytes from
 * readBytes (disk cache or network for http, streams for the other schemes), measures the bounds
 * and decodes with a sample size. The result is posted to the main thread and shown only if the
 * view's pending key still matches. Configuration and memory cache are made on first use when
 * init() was not called; loadBitmap and decodeBitmap reuse the reading path on the caller's
 * thread.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images named by URI ("http(s)://", "file://", "content://", "assets://", "drawable://" or a
 * plain file path) and shows them in image views: decoding runs on a small thread pool, results
 * come back on the main thread. Images are sampled to the target view's size as the options'
 * ImageScaleType says, kept in a memory cache, and downloads kept in a disk cache under the app's
 * cache folder when the options ask for it. A view that is given another image before its load
 * ends only shows the last one (the older load is reported cancelled).
 */
public class UriImageLoader {

    /**
     * volatile is what makes the double-checked locking in getInstance work: without it another
     * thread could see a reference to a partly constructed loader.
     */
    private static volatile UriImageLoader instance;

    /**
     * At most three images are read and decoded at once; further loads wait in the executor's
     * queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds, for each view, the key of its latest request; weak keys let a discarded view be
     * collected along with its entry. It is read and written from displayImage and from the
     * callbacks posted to the main handler.
     */
    private final Map<ImageView, String> pending = new WeakHashMap<>();
    private ImageCacheConfig config;
    private LruBitmapCache memoryCache;

    public static UriImageLoader getInstance() {
        if (instance == null) {
            synchronized (UriImageLoader.class) {
                if (instance == null) {
                    instance = new UriImageLoader();
                }
            }
        }
        return instance;
    }

    private UriImageLoader() {
    }

    /**
     * Only the first configuration takes effect; later calls are ignored, so the memory cache size
     * is fixed by whichever call comes first.
     */
    public synchronized void init(ImageCacheConfig config) {
        if (this.config == null) {
            this.config = config;
            this.memoryCache = new LruBitmapCache(config.memoryCacheSize);
        }
    }

    /** The configuration, made with defaults from the application context if init() was not called. */
    private synchronized ImageCacheConfig config() {
        // Calling the synchronized init from here is allowed because the monitor on this object is
        // reentrant.
        if (config == null) {
            init(new ImageCacheConfig.Builder(AppContextHolder.getContext()).build());
        }
        return config;
    }

    public void displayImage(String uri, ImageView imageView, ImageOptions options) {
        displayImage(uri, new ImageViewAware(imageView), options, null);
    }

    public void displayImage(String uri, ImageView imageView, ImageOptions options, ImageLoadingListener listener) {
        displayImage(uri, new ImageViewAware(imageView), options, listener);
    }

    public void displayImage(String uri, ImageViewAware imageAware, ImageOptions options, ImageLoadingListener listener) {
        displayImage(uri, imageAware, options, null, listener);
    }

    /** Loads the image at the view's size and shows it in the view. */
    public void loadImage(String uri, ImageViewAware imageAware, ImageOptions options, ImageLoadingListener listener) {
        displayImage(uri, imageAware, options, null, listener);
    }

    /**
     * Shows the image in the view, decoded for targetSize (the view's size, or the screen's, when
     * null). Must be called on the main thread.
     */
    void displayImage(final String uri, ImageViewAware imageAware, ImageOptions options, ImageSize targetSize,
                      final ImageLoadingListener listener) {
        final ImageView view = imageAware.getWrappedView();
        // Resolved before the null-view check, so even a call that returns early may create the
        // default configuration.
        final ImageOptions opts = options != null ? options : config().defaultOptions;
        if (view == null) {
            return;
        }
        // Removing the pending entry makes any earlier load still running for this view report
        // cancelled instead of replacing what is shown. The listener hears started, then an
        // IO_ERROR failure with no cause.
        if (uri == null || uri.isEmpty()) {
            pending.remove(view);
            if (listener != null) {
                listener.onLoadingStarted(uri, view);
                listener.onLoadingFailed(uri, view, new FailReason(FailReason.FailType.IO_ERROR, null));
            }
            return;
        }
        final ImageSize size = targetSize != null ? targetSize : targetSize(imageAware);
        final ViewScaleType viewScaleType = imageAware.getScaleType();
        // The size is part of the key, e.g. "a.jpg_200x300", so one URI decoded for two view sizes
        // gives two cache entries; the same key is what pending compares against.
        final String key = uri + "_" + size.getWidth() + "x" + size.getHeight();

        // A hit is shown at once, on this thread, without touching the executor.
        Bitmap cached = opts.cacheInMemory ? memoryCache().get(key) : null;
        if (cached != null) {
            pending.remove(view);
            if (listener != null) {
                listener.onLoadingStarted(uri, view);
            }
            view.setImageBitmap(cached);
            if (listener != null) {
                listener.onLoadingComplete(uri, view, cached);
            }
            return;
        }

        // Marks this request as the view's latest before any work starts, so the callback can tell
        // whether it is still wanted.
        pending.put(view, key);
        // Placeholder order: drawable first, then resource id, then clearing the view if
        // resetViewBeforeLoading; with none of these the old image stays until the result arrives.
        if (opts.loadingImage != null) {
            view.setImageDrawable(opts.loadingImage);
        } else if (opts.loadingImageRes != 0) {
            view.setImageResource(opts.loadingImageRes);
        } else if (opts.resetViewBeforeLoading) {
            view.setImageDrawable(null);
        }
        if (listener != null) {
            listener.onLoadingStarted(uri, view);
        }
        // Every Throwable, including OutOfMemoryError, becomes a FailReason, so each load ends in
        // exactly one of complete, failed or cancelled for the listener.
        executor.execute(() -> {
            Bitmap bitmap = null;
            FailReason failReason = null;
            try {
                bitmap = decode(uri, opts, size, viewScaleType);
                if (bitmap == null) {
                    failReason = new FailReason(FailReason.FailType.DECODING_ERROR, null);
                }
            } catch (IOException e) {
                failReason = new FailReason(FailReason.FailType.IO_ERROR, e);
            } catch (OutOfMemoryError e) {
                failReason = new FailReason(FailReason.FailType.OUT_OF_MEMORY, e);
            } catch (Throwable e) {
                failReason = new FailReason(FailReason.FailType.UNKNOWN, e);
            }
            // Cached even when the view has moved on to another image, so a later request for the
            // same key is a cache hit.
            if (bitmap != null && opts.cacheInMemory) {
                memoryCache().put(key, bitmap);
            }
            final Bitmap result = bitmap;
            final FailReason reason = failReason;
            mainHandler.post(() -> {
                // Example: a view is asked for A, then B. If A finishes first, pending holds B's
                // key, so A reports cancelled and leaves the view alone; B is shown when it
                // arrives.
                if (!key.equals(pending.get(view))) {
                    if (listener != null) {
                        listener.onLoadingCancelled(uri, view);
                    }
                    return;
                }
                pending.remove(view);
                if (result != null) {
                    view.setImageBitmap(result);
                    if (listener != null) {
                        listener.onLoadingComplete(uri, view, result);
                    }
                } else if (listener != null) {
                    listener.onLoadingFailed(uri, view, reason);
                }
            });
        });
    }

    /** Loads the image whole (no sampling) on the calling thread; null when it cannot be read. */
    public Bitmap loadBitmap(String uri) {
        ImageOptions defaults = config().defaultOptions;
        // The "_full" suffix keeps whole-image entries apart from the size-keyed entries made by
        // displayImage.
        String key = uri + "_full";
        Bitmap cached = defaults.cacheInMemory ? memoryCache().get(key) : null;
        if (cached != null) {
            return cached;
        }
        try {
            // A null target size skips both sampling and the EXACTLY rescale in decode, so the
            // bitmap keeps the image's full resolution.
            Bitmap bitmap = decode(uri, defaults, null, ViewScaleType.FIT_INSIDE);
            if (bitmap != null && defaults.cacheInMemory) {
                memoryCache().put(key, bitmap);
            }
            return bitmap;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Decodes the image on the calling thread with the options' BitmapFactory options; null on failure. */
    public Bitmap decodeBitmap(String uri, ImageOptions options) {
        try {
            // Null options mean no disk cache and decoding with null BitmapFactory options.
            byte[] data = readBytes(uri, options != null && options.cacheOnDisk);
            BitmapFactory.Options decodeOptions = options != null ? options.decodeOptions : null;
            return BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clearCache() {
        if (memoryCache != null) {
            memoryCache.clear();
        }
    }

    private synchronized LruBitmapCache memoryCache() {
        // Makes sure the configuration, and so the cache, exists before the field is read.
        config();
        return memoryCache;
    }

    /**
     * A side of zero or less, as before layout, falls back to that side of the screen.
     */
    private ImageSize targetSize(ImageViewAware imageAware) {
        DisplayMetrics metrics = config().context.getResources().getDisplayMetrics();
        int width = imageAware.getWidth();
        int height = imageAware.getHeight();
        return new ImageSize(width > 0 ? width : metrics.widthPixels, height > 0 ? height : metrics.heightPixels);
    }

    /** Reads and decodes the image; with a target size it is sampled (and for EXACTLY scaled) to it. */
    private Bitmap decode(String uri, ImageOptions options, ImageSize targetSize, ViewScaleType viewScaleType)
            throws IOException {
        byte[] data = readBytes(uri, options.cacheOnDisk);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first pass reads only the width and height; no pixels are allocated.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        // A new options object gets just four fields copied, so setting inSampleSize below never
        // changes the caller's options.
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        if (options.decodeOptions != null) {
            decodeOptions.inPreferredConfig = options.decodeOptions.inPreferredConfig;
            decodeOptions.inDensity = options.decodeOptions.inDensity;
            decodeOptions.inTargetDensity = options.decodeOptions.inTargetDensity;
            decodeOptions.inScaled = options.decodeOptions.inScaled;
        }
        ImageScaleType scaleType = options.scaleType != null ? options.scaleType : ImageScaleType.IN_SAMPLE_POWER_OF_2;
        ImageSize srcSize = new ImageSize(bounds.outWidth, bounds.outHeight);
        if (targetSize != null) {
            if (scaleType == ImageScaleType.NONE_SAFE) {
                // Kept whole unless bigger than a GL texture may be.
                int max = 2048;
                int sample = 1;
                // Doubles the sample until both sides fit, e.g. 5000x3000: sample 2 gives
                // 2500x1500, still too wide; sample 4 gives 1250x750, so inSampleSize is 4.
                while (bounds.outWidth / sample > max || bounds.outHeight / sample > max) {
                    sample *= 2;
                }
                decodeOptions.inSampleSize = sample;
            } else {
                // The last argument is true only for IN_SAMPLE_POWER_OF_2.
                decodeOptions.inSampleSize = ImageSizeUtils.computeImageSampleSize(srcSize, targetSize, viewScaleType,
                        scaleType == ImageScaleType.IN_SAMPLE_POWER_OF_2);
            }
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        // EXACTLY adds a second step: the sampled bitmap is scaled once more by the computed
        // factor; a factor of exactly 1 skips the copy.
        if (bitmap != null && targetSize != null && scaleType == ImageScaleType.EXACTLY) {
            float scale = ImageSizeUtils.computeImageScale(new ImageSize(bitmap.getWidth(), bitmap.getHeight()),
                    targetSize, viewScaleType, false);
            if (Float.compare(scale, 1f) != 0) {
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap can hand back the same bitmap; recycling only a distinct source
                // keeps the returned bitmap usable.
                if (scaled != bitmap) {
                    bitmap.recycle();
                    bitmap = scaled;
                }
            }
        }
        return bitmap;
    }

    private byte[] readBytes(String uri, boolean cacheOnDisk) throws IOException {
        Context context = config().context;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            // One file per URI, named by the hex MD5 of the URI, in an image-cache folder under
            // the app's cache directory.
            File cacheFile = new File(new File(context.getCacheDir(), "image-cache"), md5(uri));
            // length() is 0 for a missing file as well as an empty one, so either counts as not
            // cached.
            if (cacheOnDisk && cacheFile.length() > 0) {
                return readAll(new FileInputStream(cacheFile));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            byte[] data;
            try {
                // Any status outside 200–299, e.g. 304 or 404, fails the load.
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
                }
                data = readAll(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
            if (cacheOnDisk) {
                File dir = cacheFile.getParentFile();
                if (dir.isDirectory() || dir.mkdirs()) {
                    // Writing to a .tmp file and renaming it means a half-written file never sits
                    // under the cache name; when the rename fails the temp file is removed.
                    File temp = new File(dir, cacheFile.getName() + ".tmp");
                    try (FileOutputStream out = new FileOutputStream(temp)) {
                        out.write(data);
                    }
                    if (!temp.renameTo(cacheFile)) {
                        temp.delete();
                    }
                }
            }
            return data;
        } else if (uri.startsWith("file://")) {
            return readAll(new FileInputStream(Uri.decode(uri.substring("file://".length()))));
        } else if (uri.startsWith("content://")) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
            if (in == null) {
                throw new IOException("no stream for " + uri);
            }
            return readAll(in);
        } else if (uri.startsWith("assets://")) {
            return readAll(context.getAssets().open(uri.substring("assets://".length())));
        } else if (uri.startsWith("drawable://")) {
            // A non-numeric id throws NumberFormatException, which the callers turn into an
            // UNKNOWN failure or null.
            int resId = Integer.parseInt(uri.substring("drawable://".length()));
            return readAll(context.getResources().openRawResource(resId));
        }
        // Anything without a known scheme is opened as a plain file path.
        return readAll(new FileInputStream(uri));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            return IoUtils.readAll(in);
        } finally {
            // The stream is closed whether reading succeeds or throws.
            IoUtils.closeSilently(in);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, so the 16-byte digest gives a 32-character
                // name.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the string's hash code serves as the file name
            // instead.
            return String.valueOf(text.hashCode());
        }
    }
}
