package com.priledor.style.picscollage;

/**
 * Receives the hot feature tapped in a home feature list.
 */
public interface ResultCallback2 {
    void onResult(HotFeature feature);
}
