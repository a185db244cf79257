/*
 * Wraps each decoded bitmap in a BitmapDecoder built with the application's resources, so the
 * drawable's density comes from the app context.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

/** Glide transcoder from a decoded Bitmap to a BitmapDecoder drawable. */
public class BitmapDecoderFactory implements ResourceTranscoder<Bitmap, BitmapDecoder> {

    @Override
    public Resource<BitmapDecoder> transcode(Resource<Bitmap> toTranscode, Options options) {
        // The options are ignored; the same bitmap is wrapped, not copied.
        return new SimpleResource<>(new BitmapDecoder(BaseApplication.getContext().getResources(), toTranscode.get()));
    }
}
