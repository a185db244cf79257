/*
 * Wraps an AdMob InterstitialAd as an InterstitialAdBase. Its listener maps closing to onAdClosed,
 * leaving the app to onAdClicked, opening to onImpression, and the SDK impression to
 * recordImpression. show calls the SDK only once the ad is loaded, tracking readiness just before.
 * onDestroy detaches the listener and drops both it and the ad.
 */
package com.priledor.style.picscollage;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitialAd extends InterstitialAdBase {

    private static final String TAG = "AcbAdmobInterstitialAd";
    protected InterstitialAd interstitialAd;

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            AdLogger.d(TAG, "onAdClosed(), user close the Ad");
            // Qualified with the outer class because the listener declares an onAdClosed of its
            // own, and an unqualified call would recurse into it.
            AdMobInterstitialAd.this.onAdClosed();
        }

        @Override
        public void onAdLeftApplication() {
            AdLogger.d(TAG, "onAdLeftApplication(), user click the Ad");
            // Qualified for the same reason: AdListener also declares onAdClicked, which an
            // unqualified call would reach.
            AdMobInterstitialAd.this.onAdClicked();

        }

        @Override
        public void onAdOpened() {
            AdLogger.d(TAG, "onAdOpened(), Ad display");
            onImpression();
        }

        @Override
        public void onAdImpression() {
            recordImpression();
        }
    };

    public AdMobInterstitialAd(AdContext context, InterstitialAd ad) {
        super(context);
        interstitialAd = ad;
        interstitialAd.setAdListener(adListener);
    }

    @Override
    public void show(Activity activity) {
        AdLogger.d(TAG, "show(), interstitialAd = " + interstitialAd);

        if (null != interstitialAd) {
            AdLogger.d(TAG, "showAd(), interstitialAd.isLoaded() = " + interstitialAd.isLoaded());
            // When the ad is not loaded, show returns with no tracking and no SDK call.
            if (interstitialAd.isLoaded()) {
                AdTracker.track(isReady());
                interstitialAd.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            // The listener is detached from the ad before the fields are cleared, so the ad no
            // longer calls back into this object.
            adListener = null;
            interstitialAd = null;
        }
    }
}
