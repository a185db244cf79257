/*
 * Stand-in for the AdCaffe ad SDK (com.ad.adcaffe, which no registry serves): only the members the
 * app calls. It never has an ad: nothing is loaded, so there is nothing to show.
 */
package com.ad.adcaffe.adview.interstitial;

import android.content.Context;

/** AdCaffe's interstitial. */
public class InterstitialView {

    /** Interstitial events: shown, clicked, closed, failed, loaded, bid. */
    public interface S {
        void Y(InterstitialView view);

        void onClick(InterstitialView view);

        void yU(InterstitialView view);

        void S(Exception e);

        void l(InterstitialView view);

        void S(InterstitialView view);
    }

    private S listener;

    public InterstitialView(Context context) {
    }

    public void setInterstitialAdListener(S listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void showAd() {
    }
}
