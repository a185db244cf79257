/*
 * Gathers loader settings in a Builder and freezes them into package-private final fields that
 * code in this package reads directly. build() fills in whatever was left unset, so every config
 * carries a non-null ImageOptions and a positive cache size.
 */
package com.priledor.style.picscollage;

import android.content.Context;

/**
 * Set-up of UriImageLoader: the context, the options used when a call gives none, and the size in
 * bytes of the memory cache.
 */
public class ImageCacheConfig {

    final Context context;
    final ImageOptions defaultOptions;
    final int memoryCacheSize;

    private ImageCacheConfig(Builder builder) {
        this.context = builder.context;
        this.defaultOptions = builder.defaultOptions;
        this.memoryCacheSize = builder.memoryCacheSize;
    }

    public static class Builder {
        private final Context context;
        private ImageOptions defaultOptions;
        private int memoryCacheSize;

        public Builder(Context context) {
            // Keeps the application context when there is one, so the config does not hold on to a
            // shorter-lived context such as an Activity; a null context throws here.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setDefaultOptions(ImageOptions options) {
            this.defaultOptions = options;
            return this;
        }

        public Builder setMemoryCacheSize(int bytes) {
            this.memoryCacheSize = bytes;
            return this;
        }

        public ImageCacheConfig build() {
            if (defaultOptions == null) {
                defaultOptions = new ImageOptions.ImageOptionsBuilder().build();
            }
            if (memoryCacheSize <= 0) {
                // Zero or negative means unset, and the cache then gets an eighth of the heap
                // limit: for example, a 256 MB limit gives 33554432 bytes.
                memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
            }
            return new ImageCacheConfig(this);
        }
    }
}
