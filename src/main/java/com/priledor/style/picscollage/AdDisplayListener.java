package com.priledor.style.picscollage;

/**
 * Told by a shared network adapter (AdNetworkAdapter) what happens to the ad of one placement. The ad
 * wrappers name the calls in two ways (onAdDisplayFailed/onAdError, onRewarded/onAdRewarded);
 * both are called and each wrapper overrides its own.
 */
public interface AdDisplayListener {
    default void onAdLoaded() {
    }

    default void onAdDisplayed() {
    }

    default void onAdClicked() {
    }

    default void onAdClosed() {
    }

    default void onRewarded() {
    }

    default void onAdRewarded() {
    }

    default void onAdDisplayFailed(RequestError error) {
    }

    default void onAdError(RequestError error) {
    }
}
