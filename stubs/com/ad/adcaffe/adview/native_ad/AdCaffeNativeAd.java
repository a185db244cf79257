/*
 * Stand-in for the AdCaffe ad SDK (com.ad.adcaffe, which no registry serves): only the members the
 * app calls. It never has an ad: nothing is loaded, so there is nothing to show.
 */
package com.ad.adcaffe.adview.native_ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.priledor.style.picscollage.BidCallback;

import java.util.ArrayList;

/** An AdCaffe native ad (never made here, as nothing loads). */
public class AdCaffeNativeAd {
    private NativeAdManager.NativeAdListener listener;
    private String title;
    private String desc;
    private String callToAction;

    public AdCaffeNativeAd(Context context) {
    }

    public void setAdapter(NativeAdAdapter adapter) {
    }

    /** AdCaffe has no ad to bid with: the callback hears the SDK's no-fill failure. */
    public void requestBid(String placementId, final BidCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onBidFailure(new Exception("No fill"));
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

    public void setListener(NativeAdManager.NativeAdListener listener) {
        this.listener = listener;
    }

    public String getAdTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCall_to_action() {
        return callToAction;
    }

    /** The Facebook ad AdCaffe mediated, or null for AdCaffe's own ad. */
    public com.facebook.ads.NativeAd getFacebookNativeAd() {
        return null;
    }

    public void registerViewForInteraction(View adView, View mediaView, View iconView, ArrayList<View> clickableViews) {
    }
}
