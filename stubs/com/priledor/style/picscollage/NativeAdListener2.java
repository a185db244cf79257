/*
 * Stand-in for the listener of the Unity native ad (see NativeAd2): what the SDK reports about
 * one ad. The stand-in ad never calls it.
 */
package com.priledor.style.picscollage;

public interface NativeAdListener2 {
    void onAdImpression(NativeAd2 ad);

    void onClick(NativeAd2 ad);

    void onAdStarted(NativeAd2 ad);

    void onAdDismissed(NativeAd2 ad);

    void onAdLoaded(NativeAd2 ad);

    void onAdCompleted(NativeAd2 ad);

    void onAdFailed(String message, NativeAd2 ad);
}
