/*
 * Stand-in for the AdCaffe ad SDK (com.ad.adcaffe, which no registry serves): only the members the
 * app calls. It never has an ad: nothing is loaded, so there is nothing to show.
 */
package com.ad.adcaffe.adview.native_ad;

import android.view.View;

import java.util.ArrayList;

/** An AdCaffe native ad (never made here, as nothing loads). */
public class AdCaffeNativeAd {
    private NativeAdManager.NativeAdListener listener;
    private String title;
    private String desc;
    private String callToAction;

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
