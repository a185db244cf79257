/*
 * Holds one set of per-load settings built through ImageOptionsBuilder, whose fields are copied
 * one for one into package-private finals that the loader reads. Several builder methods are
 * aliases of a single setter. The two loading-image setters clear each other, so the one called
 * last decides what the view shows while loading.
 */
package com.priledor.style.picscollage;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

/**
 * How UriImageLoader loads and shows one image: memory and disk caching, how the decoded image is
 * sampled to the target size, what the view shows while loading, decode options.
 */
public class ImageOptions {

    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final ImageScaleType scaleType;
    /**
     * At most one of this and loadingImage is set by the builder, because each loading-image
     * setter clears the other.
     */
    final int loadingImageRes;
    final Drawable loadingImage;
    final boolean resetViewBeforeLoading;
    /**
     * This is the builder's own object, not a copy, so changes made to it after build still show
     * here.
     */
    final BitmapFactory.Options decodeOptions;
    final ImageTransform transform;

    private ImageOptions(ImageOptionsBuilder builder) {
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        scaleType = builder.scaleType;
        loadingImageRes = builder.loadingImageRes;
        loadingImage = builder.loadingImage;
        resetViewBeforeLoading = builder.resetViewBeforeLoading;
        decodeOptions = builder.decodeOptions;
        transform = builder.transform;
    }

    public static class ImageOptionsBuilder {
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        /**
         * Caching is off, and decode options and transform are null unless set; only the scale
         * type has a non-empty default.
         */
        private ImageScaleType scaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
        private int loadingImageRes;
        private Drawable loadingImage;
        private boolean resetViewBeforeLoading;
        private BitmapFactory.Options decodeOptions;
        private ImageTransform transform;

        public ImageOptionsBuilder cacheInMemory(boolean cache) {
            cacheInMemory = cache;
            return this;
        }

        /**
         * Same as cacheInMemory, as is enableMemoryCache; the disk and scale-type setters have
         * aliases in the same way.
         */
        public ImageOptionsBuilder setCacheInMemory(boolean cache) {
            return cacheInMemory(cache);
        }

        public ImageOptionsBuilder enableMemoryCache(boolean cache) {
            return cacheInMemory(cache);
        }

        public ImageOptionsBuilder cacheOnDisk(boolean cache) {
            cacheOnDisk = cache;
            return this;
        }

        public ImageOptionsBuilder setCacheOnDisk(boolean cache) {
            return cacheOnDisk(cache);
        }

        public ImageOptionsBuilder enableDiskCache(boolean cache) {
            return cacheOnDisk(cache);
        }

        public ImageOptionsBuilder imageScaleType(ImageScaleType type) {
            scaleType = type;
            return this;
        }

        public ImageOptionsBuilder setScaleType(ImageScaleType type) {
            return imageScaleType(type);
        }

        public ImageOptionsBuilder showImageOnLoading(int drawableRes) {
            loadingImageRes = drawableRes;
            loadingImage = null;
            return this;
        }

        /**
         * Clears the resource id, so a later drawable replaces an earlier showImageOnLoading(int);
         * both placeholder overloads forward to these two methods.
         */
        public ImageOptionsBuilder showImageOnLoading(Drawable drawable) {
            loadingImage = drawable;
            loadingImageRes = 0;
            return this;
        }

        public ImageOptionsBuilder placeholder(int drawableRes) {
            return showImageOnLoading(drawableRes);
        }

        public ImageOptionsBuilder placeholder(Drawable drawable) {
            return showImageOnLoading(drawable);
        }

        public ImageOptionsBuilder resetViewBeforeLoading(boolean reset) {
            resetViewBeforeLoading = reset;
            return this;
        }

        public ImageOptionsBuilder setDecodeOptions(BitmapFactory.Options options) {
            decodeOptions = options;
            return this;
        }

        public ImageOptionsBuilder transform(ImageTransform transform) {
            this.transform = transform;
            return this;
        }

        /**
         * Each call copies the builder's current state, so the builder can be changed and built
         * again without touching options already built.
         */
        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
