/*
 * Wraps a loaded Facebook InterstitialAd for InterstitialAdBase. The listener attached in the
 * constructor turns SDK callbacks into the base class's click, impression, displayed and dismissed
 * notifications, and it ignores load and error callbacks. showAd2 opens a loading screen and then
 * asks the SDK to show the ad. Expiry combines SDK invalidation with the base check.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.tormerio.keyboardutils.ads.AdLoadingActivity;

public class InterstitialAdFacebookImpl extends InterstitialAdBase {
    private InterstitialAd interstitialAd;
    private InterstitialAdListener adListener = new InterstitialAdListener() {


        @Override
        public void onError(Ad ad, AdError adError) {
        }

        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
            AdLogger.info("AcbFBInterstitialAd", "onAdClicked(), user click the Ad");
            InterstitialAdFacebookImpl.this.notifyClick();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            InterstitialAdFacebookImpl.this.recordImpression();
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            AdLogger.info("AcbFBInterstitialAd", "onInterstitialDisplayed(), Ad display");
            InterstitialAdFacebookImpl.this.notifyDisplayed();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            AdLogger.info("AcbFBInterstitialAd", "onInterstitialDismissed(), user closed the Ad");
            InterstitialAdFacebookImpl.this.notifyDismissed();
        }
    };

    public InterstitialAdFacebookImpl(AdContext placementContext, InterstitialAd interstitialAd) {
        super(placementContext);
        this.interstitialAd = interstitialAd;
        this.interstitialAd.setAdListener(adListener);
    }

    @Override
    public void showAd2(Activity activity) {
        AdLogger.info("AcbFBInterstitialAd", "show(), interstitialAd = " + this.interstitialAd);
        // With no ad, or an ad that is not loaded yet, nothing is shown and no error is reported.
        if (this.interstitialAd != null) {
            AdLogger.info("AcbFBInterstitialAd", "showAd(), interstitialAd.isLoaded() = " + this.interstitialAd.isAdLoaded());
            try {
                if (this.interstitialAd.isAdLoaded()) {
                    // The loading screen (Application/InterstitialAds/FBShowInAds) covers the wait
                    // for Facebook's own ad screen and closes itself behind it.
                    activity.startActivity(new Intent(activity, AdLoadingActivity.class));
                    this.interstitialAd.show();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                onError(AdErrorFactory.create(9));
            }
        }
    }

    @Override
    public boolean isExpired() {
        AdLogger.debug("AcbFBInterstitialAd", "ad is invalidated " + interstitialAd.isAdInvalidated());
        // True when the SDK marks the ad invalidated or the base check reports expiry; without an
        // ad, only the base decides.
        return (this.interstitialAd != null) ? (this.interstitialAd.isAdInvalidated() || super.isExpired()) : super.isExpired();
    }
}
