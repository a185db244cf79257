package com.priledor.style.picscollage;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The animated GIF that image views of the emoji screens play: android-gif-drawable's decoder over
 * the GIF bytes Glide loaded. Glide hands it out through the transcoder registered in
 * LauncherGlide.
 */
public class GifDrawable2 extends pl.droidsonroids.gif.GifDrawable {
    public GifDrawable2(ByteBuffer gifBytes) throws IOException {
        super(gifBytes);
    }
}
