/*
 * Stand-in for the AdCaffe ad SDK (com.ad.adcaffe, which no registry serves): only the members the
 * app calls. It never has an ad: nothing is loaded, so there is nothing to show.
 */
package com.ad.adcaffe.adview.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.priledor.style.picscollage.BidResponseListener;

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

    /** AdCaffe has no ad to bid with: the listener hears the SDK's no-fill failure. */
    public void requestBid(String placementId, final BidResponseListener bidListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                bidListener.onBidFailed(new Exception("No fill"));
            }
        });
    }

    public double getPrice() {
        return 0;
    }

    public void notifyLoss(String requestId, String winnerPlacementId, double winnerPrice, String reason) {
    }

    public void preload() {
    }

    public void release() {
        listener = null;
    }
}
