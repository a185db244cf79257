package com.priledor.style.picscollage;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Glide transcoder from Glide's own GIF to android-gif-drawable's GifDrawable, which the emoji
 * screens play: the GIF bytes Glide loaded are decoded again. Bytes it cannot decode give null,
 * so the request fails.
 */
public class GifDrawableDecoderFactory implements ResourceTranscoder<GifDrawable, pl.droidsonroids.gif.GifDrawable> {

    @Override
    public Resource<pl.droidsonroids.gif.GifDrawable> transcode(Resource<GifDrawable> toTranscode, Options options) {
        ByteBuffer source = toTranscode.get().getBuffer().asReadOnlyBuffer();
        source.rewind();
        // android-gif-drawable reads only direct buffers.
        ByteBuffer bytes = ByteBuffer.allocateDirect(source.remaining());
        bytes.put(source);
        bytes.flip();
        try {
            return new SimpleResource<>(new pl.droidsonroids.gif.GifDrawable(bytes));
        } catch (IOException e) {
            return null;
        }
    }
}
