package com.priledor.style.picscollage;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

/**
 * Uses only the first placement id. Events arrive through the adapter's shared listener.
 */
public class UnityRewardedVideoAd extends BaseRewardedAd implements AdDisplayListener {
    public UnityRewardedVideoAd(AdContext config) {
        super(config);
    }

    @Override
    public void show(Activity activity) {
        Logger2.debug("AcbUnityRewardedVideoAd", "onShow: " + config.getPlacementIds()[0]);
        String placementId = config.getPlacementIds()[0];
        // When the placement is not ready, nothing is shown and no display or failure callback
        // fires.
        if (UnityAds.isReady(placementId)) {
            UnityAds.show(activity, placementId);
            UnityAdsAdapter.getInstance().registerListener(config.getPlacementIds()[0], this);
        } else {
            Logger2.debug(this.getClass().getSimpleName(), "Unity Ad still not ready");
        }

    }

    @Override
    public void release() {
        super.release();
        Logger2.debug("AcbUnityRewardedVideoAd", "on Ad released");

        UnityAdsAdapter.getInstance().unregisterListener(config.getPlacementIds()[0], this);
    }

    @Override
    public void onAdClicked() {
        Logger2.debug("AcbUnityRewardedVideoAd", "onAdClicked");
        notifyVideoClicked();
    }

    @Override
    public void onAdClosed() {
        Logger2.debug("AcbUnityRewardedVideoAd", "onAdClosed");
        notifyVideoClosed();
        // The listener is dropped only after the close is reported, so closing ends this ad's
        // event stream.
        UnityAdsAdapter.getInstance().releaseListener(config.getPlacementIds()[0], this);
    }

    @Override
    public void onAdDisplayed() {
        Logger2.debug("AcbUnityRewardedVideoAd", "onAdDisplay");
        notifyVideoDisplayed();
    }

    @Override
    public void onAdDisplayFailed(RequestError error) {
        Logger2.debug("AcbUnityRewardedVideoAd", "onAdDisplayFailed");
        notifyVideoDisplayFailed(error);
    }

    /**
     * For a completed video the adapter reports the reward before the close, so this runs before
     * onAdClosed.
     */
    @Override
    public void onRewarded() {
        Logger2.debug("AcbUnityRewardedVideoAd", "onRewarded");
        notifyVideoRewarded();
    }
}
