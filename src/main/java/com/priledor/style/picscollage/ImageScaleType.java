package com.priledor.style.picscollage;

/**
 * How an image is decoded for display: kept at its size (NONE_SAFE), sampled down by a power of
 * two, or sampled down exactly to the target size.
 */
public enum ImageScaleType {
    NONE_SAFE,
    IN_SAMPLE_POWER_OF_2,
    EXACTLY
}
