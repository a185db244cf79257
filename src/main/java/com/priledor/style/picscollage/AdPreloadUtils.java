/*
 * Tops up ad caches one placement at a time. Each of the four methods asks one loader singleton
 * how many ads it holds for the placement and requests one more only when that count is below one.
 * It then logs the count it read. The methods differ only in which loader they use: interstitial,
 * express, native or rewarded.
 */
package com.priledor.style.picscollage;

public class AdPreloadUtils {

    public static void preloadInterstitialAd(final String adPlacement) {
        int cacheSize = InterstitialAdLoader.getInstance().getCacheCount(adPlacement);
        // The logged count is the value read before any preload, so a logged 0 means a request for
        // one ad was just made.
        if (cacheSize < 1) {
            InterstitialAdLoader.getInstance().preload(1, adPlacement);
        }
        Logger.d("AdPreloadUtils | goldeneyead", "preloadInterstitialAd: adPlacement = " + adPlacement + ", count = " + cacheSize);
    }

    public static void preloadExpressAd(final String adPlacement) {
        int cacheSize = ExpressAdLoaderFactory.getInstance().getCacheCount(adPlacement);
        if (cacheSize < 1) {
            ExpressAdLoaderFactory.getInstance().preload(1, adPlacement);
        }
        Logger.d("AdPreloadUtils | goldeneyead", "preloadExpressAd: adPlacement = " + adPlacement + ", count = " + cacheSize);
    }

    public static void preloadNativeAd(final String adPlacement) {
        int cacheSize = AdLoaderFactory.getInstance().getCacheCount(adPlacement);
        if (cacheSize < 1) {
            AdLoaderFactory.getInstance().preload(1, adPlacement);
        }
        Logger.d("AdPreloadUtils | goldeneyead", "preloadNativeAd: adPlacement = " + adPlacement + ", count = " + cacheSize);
    }

    public static void preloadRewardAd(final String adPlacement) {
        int cacheSize = AdManager.getInstance().getCacheCount(adPlacement);
        if (cacheSize < 1) {
            AdManager.getInstance().preload(1, adPlacement);
        }
        Logger.d("AdPreloadUtils | goldeneyead", "preloadRewardAd: adPlacement = " + adPlacement + ", count = " + cacheSize);
    }
}
