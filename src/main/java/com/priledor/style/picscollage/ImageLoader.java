package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The app's entry to image loading: with(...) is Glide's request manager for a context (the app's
 * AppRequestManager); getInstance() loads by URI through UriImageLoader and album thumbnails through
 * AlbumThumbnailLoader.
 */
public class ImageLoader {

    private static volatile ImageLoader instance;

    public static AppRequestManager with(Context context) {
        return (AppRequestManager) Glide.with(context);
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    private ImageLoader() {
    }

    public void displayImage(String uri, ImageViewAware imageAware, ImageOptions options, ImageLoadingListener listener) {
        UriImageLoader.getInstance().displayImage(uri, imageAware, options, listener);
    }

    public void displayImage(String uri, ImageViewAware imageAware, ImageOptions options, ImageSize targetSize,
                             ImageLoadingListener listener) {
        UriImageLoader.getInstance().displayImage(uri, imageAware, options, targetSize, listener);
    }

    public Bitmap loadImageSync(String uri) {
        return UriImageLoader.getInstance().loadBitmap(uri);
    }

    /**
     * An album item's picture in the view, sampled to width x height and turned upright by its
     * rotation; fromThumbnail only tells which size the caller picked. A private photo's file
     * (.cdata, with the lock's marker bytes) is read by PhotoLockUtils.BitmapLoader.
     */
    public void load(ImageView imageView, String path, boolean isVideo, boolean fromThumbnail, int rotation,
                     int width, int height) {
        if (!isVideo && path != null && path.endsWith(".cdata")) {
            new PhotoLockUtils.BitmapLoader(path, imageView, new ImageSize(width, height, rotation))
                    .executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }
        AlbumThumbnailLoader.getInstance().loadImage(imageView, path, isVideo, rotation, width, height);
    }
}
