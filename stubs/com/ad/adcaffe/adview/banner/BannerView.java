/*
 * Stand-in for the AdCaffe ad SDK (com.ad.adcaffe, which no registry serves): only the members the
 * app calls. It never has an ad: nothing is loaded, so there is nothing to show.
 */
package com.ad.adcaffe.adview.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.priledor.style.picscollage.BidResponseListener;

/** AdCaffe's banner view. */
public class BannerView extends FrameLayout {

    /** Banner events: shown, closed, clicked, failed, loaded. */
    public interface S {
        void Y(BannerView view);

        void yU(BannerView view);

        void onClick(BannerView view);

        void S(Exception e);

        void S(BannerView view);
    }

    private S listener;

    public BannerView(Context context) {
        super(context);
    }

    public void setLarge(boolean large) {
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

    public void setBannerAdListener(S listener) {
        this.listener = listener;
    }

    public void preload() {
    }

    /** Shows the loaded banner; none is ever loaded here. */
    public void showAd() {
    }
}
