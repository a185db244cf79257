/*
 * Adapts a Unity NativeAd2 to the shared NativeAdBase interface. The constructor captures the ad's
 * data and attaches a listener. That listener turns impressions into impression tracking and
 * clicks into click notifications, and ignores other events. The text and image getters read the
 * captured data, and view registration goes straight to the wrapped ad. destroyNativeAd detaches
 * the listener and frees the wrapped ad.
 */
package com.priledor.style.picscollage;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class UnityNativeAd extends NativeAdBase {
    private static final String TAG = UnityNativeAd.class.getSimpleName();

    private NativeAd2 nativeAd;
    private NativeAd2.AdData adInfo;

    public UnityNativeAd(AdContext config, NativeAd2 unityAd) {
        super(config);
        this.nativeAd = unityAd;
        // A null ad leaves adInfo null and attaches no listener.
        if (this.nativeAd != null) {
            this.adInfo = unityAd.getAdData();
            this.nativeAd.setListener(new NativeAdListener2() {
                @Override
                public void onAdImpression(NativeAd2 ad) {
                    // Logs through BaseAd.recordImpression, which tags the event with the current
                    // uiTag.
                    recordImpression();
                }

                @Override
                public void onClick(NativeAd2 ad) {
                    notifyNativeAdClicked();
                }

                @Override
                public void onAdStarted(NativeAd2 ad) {

                }

                @Override
                public void onAdDismissed(NativeAd2 ad) {

                }

                @Override
                public void onAdLoaded(NativeAd2 ad) {

                }

                @Override
                public void onAdCompleted(NativeAd2 ad) {

                }

                @Override
                public void onAdFailed(String s, NativeAd2 ad) {

                }
            });
        }
    }

    @Override
    public String getDescription() {
        return adInfo.getDescription();
    }

    @Override
    public String getAdType() {
        return null;
    }

    @Override
    public String getAdChoicesUrl() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return adInfo.getIcon().getValue();
    }

    @Override
    public String getBody() {
        return adInfo.getBody();
    }

    @Override
    public String getTitle() {
        return adInfo.getTitle().getValue();
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void destroyNativeAd() {
        if (nativeAd != null) {
            nativeAd.release();
            nativeAd.setListener(null);
            nativeAd = null;
        }
    }

    @Override
    protected boolean isMissingViews(NativeAdContainerView views) {
        View actionView = views.getAdActionView();
        AcbNativeAdIconView adIconView = views.getAdIconView();
        ViewGroup adChoiceView = views.getAdChoiceView();
        View adCornerView = views.getAdCornerView();
        View adTitleView = views.getAdTitleView();
        AcbNativeAdPrimaryView adPrimaryView = views.getAdPrimaryView();
        return adCornerView == null
                || adTitleView == null
                || (adIconView == null && adPrimaryView == null)
                || adChoiceView == null
                || actionView == null;
    }

    @Override
    public String getAdId() {
        return adInfo.getId();
    }

    @Override
    protected void registerViews(View container, List<View> clickableViews) {
        nativeAd.registerViewForInteraction(container, clickableViews);
    }
}
