package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of bitmaps keyed by string, bounded by the total byte size of the bitmaps it holds;
 * the least recently used entries are dropped first.
 */
public class LruBitmapCache {

    private final LruCache<String, Bitmap> cache;

    public LruBitmapCache(int maxBytes) {
        cache = new LruCache<String, Bitmap>(Math.max(1, maxBytes)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        Bitmap bitmap = cache.get(key);
        if (bitmap != null && bitmap.isRecycled()) {
            cache.remove(key);
            return null;
        }
        return bitmap;
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public void clear() {
        cache.evictAll();
    }
}
