/*
 * Wraps an already created Facebook AdView as a banner for BannerAdBase, and getView returns that
 * view itself. The SDK listener forwards clicks to notifyClick and impressions to
 * recordImpression, while load and error callbacks do nothing. Expiry combines the SDK's
 * invalidation flag with the base check.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;

public class BannerAdFacebookImpl extends BannerAdBase {
    private AdView bannerView;

    public BannerAdFacebookImpl(AdContext placementContext, AdView bannerView) {
        super(placementContext);
        this.bannerView = bannerView;
        this.bannerView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                BannerAdFacebookImpl.this.notifyClick();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                BannerAdFacebookImpl.this.recordImpression();
            }
        });
    }

    @Override
    public View getView(Context context) {
        return this.bannerView;
    }

    @Override
    public boolean isExpired() {
        AdLogger.debug("AcbFacebookBannerAd", "ad is invalidated " + (bannerView != null && bannerView.isAdInvalidated()));
        // Expired if the SDK has invalidated the ad or the base says so; with no view, only the
        // base decides.
        return (this.bannerView != null) ? (this.bannerView.isAdInvalidated() || super.isExpired()) : super.isExpired();
    }

    @Override
    protected void destroyAds() {
        super.destroyAds();
        // Teardown is posted through mainHandler, so bannerView stays set until the runnable runs.
        // The null check lets a repeated post do nothing.
        AppEnvironment.getInstance().mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    bannerView.destroy();
                    bannerView.setAdListener(null);
                    bannerView = null;
                }
            }
        });
    }
}
