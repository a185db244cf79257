/*
 * Stand-in for the AdCaffe ad SDK (com.ad.adcaffe, which no registry serves): only the members the
 * app calls. It never has an ad: nothing is loaded, so there is nothing to show.
 */
package com.ad.adcaffe.adview.native_ad;

/** AdCaffe's native ad events. */
public class NativeAdManager {

    public interface NativeAdListener {
        void onAdLoaded(AdCaffeNativeAd ad);

        void onFail(Exception e);

        void onNoAdAvailable();

        void onShow();

        void onAdClick();
    }
}
