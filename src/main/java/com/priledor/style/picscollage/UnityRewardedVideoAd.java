/*
 * Shows a Unity rewarded video for the first placement ID in its config and passes adapter
 * callbacks, including the reward, on to the rewarded base class. It subscribes to the adapter
 * once a show starts. It drops that subscription when the video closes, and again on release.
 */
package com.priledor.style.picscollage;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

public class UnityRewardedVideoAd extends BaseRewardedAd implements AdDisplayListener {
    public UnityRewardedVideoAd(AdContext config) {
        super(config);
    }

    @Override
    public void show(Activity activity) {
        AdLogger.debug("AcbUnityRewardedVideoAd", "onShow: " + config.getPlacementIds()[0]);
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
        AdLogger.debug("AcbUnityRewardedVideoAd", "on Ad released");

        UnityAdsAdapter.getInstance().unregisterListener(config.getPlacementIds()[0], this);
    }

    @Override
    public void onAdClicked() {
        AdLogger.debug("AcbUnityRewardedVideoAd", "onAdClicked");
        notifyVideoClicked();
    }

    @Override
    public void onAdClosed() {
        AdLogger.debug("AcbUnityRewardedVideoAd", "onAdClosed");
        notifyVideoClosed();
        UnityAdsAdapter.getInstance().releaseListener(config.getPlacementIds()[0], this);
    }

    @Override
    public void onAdDisplayed() {
        AdLogger.debug("AcbUnityRewardedVideoAd", "onAdDisplay");
        notifyVideoDisplayed();
    }

    @Override
    public void onAdDisplayFailed(RequestError error) {
        AdLogger.debug("AcbUnityRewardedVideoAd", "onAdDisplayFailed");
        notifyVideoDisplayFailed(error);
    }

    @Override
    public void onRewarded() {
        AdLogger.debug("AcbUnityRewardedVideoAd", "onRewarded");
        notifyVideoRewarded();
    }
}
