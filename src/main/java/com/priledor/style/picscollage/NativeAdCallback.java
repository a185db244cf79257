package com.priledor.style.picscollage;

/**
 * Told when a native ad has applied the display flags it was given.
 */
public interface NativeAdCallback {
    void onFlagsApplied(BaseNativeAd2 ad, int appliedFlags);
}
