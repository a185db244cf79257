/*
 * Prepares and hands out result-page ads: preloading tops up the native, express and interstitial
 * caches for their placements, and getCachedAd takes one interstitial from the cache.
 */
package com.priledor.style.picscollage;

import java.util.List;

public class ResultPageAds {
    private static final String TAG = ResultPageAds.class.getSimpleName();


    public static void preloadResultPageAds() {
        Logger.d(TAG, "result page preload ads ====");
        AdPreloadUtils.preloadNativeAd(AdPlacement.RESULT_PAGE_NATIVE);
        AdPreloadUtils.preloadExpressAd(AdPlacement.RESULT_PAGE_EXPRESS);
        AdPreloadUtils.preloadInterstitialAd(AdPlacement.RESULT_PAGE_INTERSTITIAL);
    }

    public static InterstitialAdBase getCachedAd(String adPlacement) {
        List<InterstitialAdBase> interstitialAdBases = InterstitialAdLoader.getInstance().fetchAds(adPlacement, 1);
        // Returns null when the loader gives null or an empty list; otherwise returns the first
        // ad.
        return (interstitialAdBases == null || interstitialAdBases.isEmpty()) ? null : interstitialAdBases.get(0);
    }
}
