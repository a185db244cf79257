package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * A loaded banner ad: the network's banner view (getView) and its clicks. release() lets the
 * network banner go through the hooks each network overrides (onRelease, destroyAds, onDestroy).
 */
public abstract class BannerAdBase extends BaseAd {

    public BannerAdBase(AdContext config) {
        super(config);
    }

    public abstract View getView(Context context);

    @Override
    public boolean canShow(Object uiContext) {
        return !isExpired();
    }

    @Override
    public String getAdType() {
        return "banner";
    }

    /**
     * The user clicked the banner: counted in the ad events.
     */
    protected void onAdClicked() {
        Map<String, String> parameters = AdEventTracker.buildParams(getConfig());
        parameters.put("ui_tag", uiTag);
        AdEventTracker.logEvent("ad_click", parameters, 1);
        AdLogger.d("BannerAdBase", "clicked: " + getVendor());
    }

    protected void notifyClick() {
        onAdClicked();
    }

    protected void onRelease() {
    }

    protected void destroyAds() {
    }

    protected void onDestroy() {
    }

    @Override
    public void release() {
        super.release();
        onRelease();
        destroyAds();
        onDestroy();
    }
}
