package com.priledor.style.picscollage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A still image as a drawable: what Glide hands out for a decoded Bitmap when a request asks for
 * this type (the transcoder registered in LauncherGlide).
 */
public class BitmapDecoder extends BitmapDrawable {
    public BitmapDecoder(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }
}
