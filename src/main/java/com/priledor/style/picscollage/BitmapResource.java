package com.priledor.style.picscollage;

import android.graphics.Bitmap;

/** A loaded bitmap handed to an icon (the round icons of recommended apps). */
public class BitmapResource {

    private final Bitmap bitmap;

    public BitmapResource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
