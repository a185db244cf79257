package com.priledor.style.picscollage;

/**
 * Told when a native ad has applied the display flags it was given.
 */
public interface NativeAdCallback {
    void onFlagsApplied(NativeAdBase ad, int appliedFlags);
}
