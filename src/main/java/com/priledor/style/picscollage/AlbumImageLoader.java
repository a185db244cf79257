package com.priledor.style.picscollage;

import android.graphics.Bitmap;

/**
 * Process-wide memory cache of the bitmaps decoded from private-album files (PhotoLockUtils'
 * BitmapLoader), keyed by path and target size; an eighth of the heap at most.
 */
public class AlbumImageLoader {

    private static volatile AlbumImageLoader instance;

    private final LruBitmapCache cache = new LruBitmapCache((int) (Runtime.getRuntime().maxMemory() / 8));

    public static AlbumImageLoader getInstance() {
        if (instance == null) {
            synchronized (AlbumImageLoader.class) {
                if (instance == null) {
                    instance = new AlbumImageLoader();
                }
            }
        }
        return instance;
    }

    private AlbumImageLoader() {
    }

    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}
