package com.priledor.style.picscollage;

/**
 * Receives the hot feature tapped in a home feature list.
 */
public interface HotFeatureCallback {
    void onResult(HotFeature feature);
}
