/*
 * Wraps an AdCaffe InterstitialView as an InterstitialAdBase. The constructor registers a listener
 * whose overrides forward Y to onAdShown, onClick to onAdClicked and yU to onAdClosed; the others
 * are empty. show displays the ad only when the view reports it is loaded. Any throwable raised
 * while checking or showing becomes an onError with an error built from code 9.
 */
package com.priledor.style.picscollage;

import android.app.Activity;

import com.ad.adcaffe.adview.interstitial.InterstitialView;

public class AdCaffeInterstitialAd extends InterstitialAdBase {

    private InterstitialView.S interstitialListener = new InterstitialView.S() {
        @Override
        public void Y(InterstitialView interstitialView) {
            onAdShown();
        }

        @Override
        public void onClick(InterstitialView interstitialView) {
            onAdClicked();
        }

        @Override
        public void yU(InterstitialView interstitialView) {
            onAdClosed();
        }

        @Override
        public void S(Exception e) {

        }

        @Override
        public void l(InterstitialView interstitialView) {

        }

        @Override
        public void S(InterstitialView interstitialView) {

        }
    };

    private InterstitialView interstitialView;

    /**
     * Instantiates a new AdCaffeInterstitialAd
     */
    public AdCaffeInterstitialAd(AdContext adContext, InterstitialView interstitialView) {
        super(adContext);

        this.interstitialView = interstitialView;
        this.interstitialView.setInterstitialAdListener(interstitialListener);
    }

    @Override
    public void show(Activity activity) {
        AdLogger.d("AcbAdcaffeInterstitialAd", "show(), interstitialView = "
                + interstitialView);

        if (interstitialView != null) {
            AdLogger.d("AcbAdcaffeInterstitialAd", "showAd(), interstitialAd.isLoaded() = "
                    + interstitialView.isAdLoaded());

            try {
                // When the ad is not loaded yet, show returns without displaying anything and
                // without calling onError.
                if (interstitialView.isAdLoaded()) {
                    interstitialView.showAd();
                }
            } catch (Throwable t) {
                t.printStackTrace();
                onError(AdErrorFactory.create(9));
            }
        }
    }

}
