/*
 * Wraps a Facebook RewardedVideoAd for BaseRewardedAd. The listener attached in the constructor
 * maps video completion to onRewarded, close to onClosed, click to onClicked and the impression
 * log to onOpened, and it ignores load and error callbacks. Closing the ad destroys the SDK
 * object.
 */
package com.priledor.style.picscollage;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class RewardedAdFacebookImpl extends BaseRewardedAd {
    private RewardedVideoAd rewardedVideoAd;
    private RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoCompleted() {
            AdLogger.info("AcbFBRewardAd", "RewardAd play to end");
            RewardedAdFacebookImpl.this.onRewarded();
        }

        @Override
        public void onRewardedVideoClosed() {
            AdLogger.info("AcbFBRewardAd", "RewardAd closed");
            RewardedAdFacebookImpl.this.onClosed();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
        }

        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
            AdLogger.info("AcbFBRewardAd", "RewardAd clicked");
            RewardedAdFacebookImpl.this.onClicked();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            AdLogger.info("AcbFBRewardAd", "RewardAd start to display");
            RewardedAdFacebookImpl.this.onOpened();
        }
    };

    public RewardedAdFacebookImpl(AdContext placementContext, RewardedVideoAd rewardedVideoAd) {
        super(placementContext);
        this.rewardedVideoAd = rewardedVideoAd;
        this.rewardedVideoAd.setAdListener(adListener);
    }

    @Override
    public void showAd(Activity activity) {
        AdLogger.info("AcbFBRewardAd", "show(), rewardAd = " + this.rewardedVideoAd + "; rewardedVideoAd.isAdLoaded() = " + this.rewardedVideoAd.isAdLoaded());
        // An ad that is not loaded is not shown, and no error is raised.
        if (this.rewardedVideoAd != null && this.rewardedVideoAd.isAdLoaded()) {
            this.rewardedVideoAd.show();
        }
    }

    @Override
    public boolean isExpired() {
        AdLogger.debug("AcbFBRewardAd", "ad is invalidated " + rewardedVideoAd.isAdInvalidated());
        // Invalidated by the SDK or expired by the base check; without an ad, only the base check
        // counts.
        return (this.rewardedVideoAd != null) ? (this.rewardedVideoAd.isAdInvalidated() || super.isExpired()) : super.isExpired();
    }

    @Override
    protected void destroyAds() {
        super.destroyAds();
        AdLogger.debug("AcbFBRewardAd", "doRelease");
        if (this.rewardedVideoAd != null) {
            this.rewardedVideoAd.destroy();
        }
    }

    @Override
    protected void onClosed() {
        // The base handles the close first, and then the SDK ad is destroyed. The field is not
        // cleared, so destroyAds also reaches it.
        super.onClosed();
        if (this.rewardedVideoAd != null) {
            this.rewardedVideoAd.destroy();
        }
    }
}
