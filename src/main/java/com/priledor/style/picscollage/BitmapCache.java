/*
 * Shares bitmaps across callers through one static SparseArray keyed by int index; put replaces
 * any bitmap already stored at that index.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.util.SparseArray;

public class BitmapCache {

    private static SparseArray<Bitmap> bitmaps = new SparseArray<>(3);

    public static Bitmap get(int index) {
        return bitmaps.get(index);
    }

    public static void put(int index, Bitmap bitmap) {
        bitmaps.put(index, bitmap);
    }

    public static void clear() {
        bitmaps.clear();
    }

}
