/*
 * Shows a Unity interstitial for the first placement ID in its config and passes the adapter's
 * display callbacks on to the interstitial base class. It subscribes to the adapter only after a
 * show starts, and unsubscribes on release.
 */
package com.priledor.style.picscollage;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

public class UnityInterstitialAd extends InterstitialAdBase implements AdDisplayListener {

    public UnityInterstitialAd(AdContext config) {
        super(config);
    }

    @Override
    public void show(Activity activity) {
        AdLogger.debug("AcbUnityInterstitialAd", "onShow: " + config.getPlacementIds()[0]);
        String placementId = config.getPlacementIds()[0];

        if (UnityAds.isReady(placementId)) {
            UnityAds.show(activity, placementId);
            UnityAdsAdapter.getInstance().registerListener(config.getPlacementIds()[0], this);
        } else {
            AdLogger.debug(this.getClass().getSimpleName(), "Unity Ad still not ready");
        }
    }

    @Override
    public void release() {
        super.release();
        AdLogger.debug("AcbUnityInterstitialAd", "on Ad released");

        UnityAdsAdapter.getInstance().unregisterListener(config.getPlacementIds()[0], this);
    }

    @Override
    public void onAdClicked() {
        AdLogger.debug("AcbUnityInterstitialAd", "onAdClicked");
        notifyAdClicked();
    }

    @Override
    public void onAdClosed() {
        AdLogger.debug("AcbUnityInterstitialAd", "onAdClosed");
        notifyAdClosed();
    }

    @Override
    public void onAdDisplayed() {
        AdLogger.debug("AcbUnityInterstitialAd", "onAdDisplayed");
        notifyAdDisplayed();
    }

    @Override
    public void onAdDisplayFailed(RequestError error) {
        AdLogger.debug("AcbUnityInterstitialAd", "onAdDisplayFailed");
        notifyAdDisplayFailed(error);
    }

    @Override
    public void onRewarded() {
    }
}
