package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;

/**
 * Cache of remote images named by URL (promotion pictures, app-drawer entrance pictures, sticker
 * store icons): each image is downloaded once through Download into a file of its own
 * (Download.getFilePath("remote_images", url)), kept there until removed, and decoded on demand;
 * decoded bitmaps are kept in memory until the config changes.
 */
public class RemoteImageCache {

    private static final String FOLDER = "remote_images";

    /** Told whether the download of one image succeeded, on the main thread. */
    public interface Listener {
        void onSuccess(Download.DownloadItem item);

        void onFailure(Download.DownloadItem item);
    }

    /** Told how the download of one image goes (current of total percent), on the main thread. */
    public interface ProgressListener {
        void onProgressUpdate(String url, View view, int current, int total);
    }

    private static volatile RemoteImageCache instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LruBitmapCache memoryCache = newMemoryCache();

    public static RemoteImageCache getInstance() {
        if (instance == null) {
            synchronized (RemoteImageCache.class) {
                if (instance == null) {
                    instance = new RemoteImageCache();
                }
            }
        }
        return instance;
    }

    private RemoteImageCache() {
    }

    private static LruBitmapCache newMemoryCache() {
        return new LruBitmapCache((int) (Runtime.getRuntime().maxMemory() / 16));
    }

    /** The config changed (its image URLs may now name other pictures): decoded bitmaps are dropped. */
    public synchronized void reloadConfig() {
        memoryCache.clear();
        memoryCache = newMemoryCache();
    }

    /** True when the image of this URL has been downloaded whole. */
    public boolean isCached(String url) {
        return url != null && !url.isEmpty() && getCacheFile(url).length() > 0;
    }

    /** Downloads the image in the background unless it is cached. */
    public void preload(String url) {
        if (!isCached(url)) {
            load(url, null);
        }
    }

    /** Downloads the image into the cache (again, if it is there); the listener hears how it went. */
    public void load(String url, final Listener listener) {
        Download.DownloadItem item = new Download.DownloadItem(url, getCacheFile(url).getPath());
        Download.getInstance().enqueue(new SingleDownloadTask(item, new SingleDownloadTask.Listener() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onItemSuccess(Download.DownloadItem item) {
                if (listener != null) {
                    listener.onSuccess(item);
                }
            }

            @Override
            public void onItemFailure(Download.DownloadItem item) {
                if (listener != null) {
                    listener.onFailure(item);
                }
            }
        }), mainHandler);
    }

    /** The cached image decoded, or null when it is not cached (nothing is downloaded here). */
    public Bitmap getBitmap(String url) {
        if (!isCached(url)) {
            return null;
        }
        Bitmap bitmap;
        synchronized (this) {
            bitmap = memoryCache.get(url);
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(getCacheFile(url).getPath());
            if (bitmap != null) {
                synchronized (this) {
                    memoryCache.put(url, bitmap);
                }
            }
        }
        return bitmap;
    }

    /** Forgets the image: the cached file is deleted and decoded bitmaps dropped. */
    public void remove(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        getCacheFile(url).delete();
        synchronized (this) {
            memoryCache.clear();
        }
    }

    /**
     * Shows the image in the view, sampled for targetSize: from the cache at once, or after it has
     * been downloaded into the cache (progress told to progressListener). Other URIs than http(s)
     * are shown directly. Call on the main thread.
     */
    public void displayImage(final String url, final ImageViewAware imageAware, final ImageOptions options,
                             final ImageSize targetSize, final ImageLoadingListener listener,
                             final ProgressListener progressListener) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            UriImageLoader.getInstance().displayImage(url, imageAware, options, targetSize, listener);
            return;
        }
        if (isCached(url)) {
            UriImageLoader.getInstance().displayImage(Uri.fromFile(getCacheFile(url)).toString(), imageAware,
                    options, targetSize, listener);
            return;
        }
        final View view = imageAware.getWrappedView();
        if (listener != null) {
            listener.onLoadingStarted(url, view);
        }
        Download.DownloadItem item = new Download.DownloadItem(url, getCacheFile(url).getPath(),
                new Download.DownloadItem.Callback() {
                    @Override
                    public void onStart(Download.DownloadItem item) {
                    }

                    @Override
                    public void onProgress(Download.DownloadItem item, float progress) {
                        if (progressListener != null) {
                            progressListener.onProgressUpdate(url, view, (int) progress, 100);
                        }
                    }

                    @Override
                    public void onComplete(Download.DownloadItem item) {
                        UriImageLoader.getInstance().displayImage(Uri.fromFile(getCacheFile(url)).toString(),
                                imageAware, options, targetSize, listener);
                    }

                    @Override
                    public void onError(Download.DownloadItem item, Error error) {
                        if (listener != null) {
                            listener.onLoadingFailed(url, view, new FailReason(FailReason.FailType.NETWORK_DENIED, null));
                        }
                    }

                    @Override
                    public void onFailure(Download.DownloadItem item, String message) {
                        if (listener != null) {
                            listener.onLoadingFailed(url, view, new FailReason(FailReason.FailType.IO_ERROR, null));
                        }
                    }
                });
        Download.getInstance().enqueue(new SingleDownloadTask(item, null), mainHandler);
    }

    /** The file that holds (or will hold) the image of this URL. */
    File getCacheFile(String url) {
        return new File(Download.getFilePath(FOLDER, url));
    }
}
