package com.priledor.style.picscollage;

import android.app.Activity;

import java.util.Map;

/**
 * A loaded interstitial. show(activity, uiTag) shows it through the network, which each network
 * does in its own override (show, onShow or showAd2). The network reports back what happens
 * (shown, clicked, closed, failed); the networks' wrappers use several names for each report
 * (notifyShown/notifyDisplayed/notifyAdDisplayed/onAdShown/onImpression, notifyClick/
 * notifyClicked/notifyAdClicked/onAdClicked, notifyDismissed/notifyAdClosed/onAdClosed,
 * notifyFailed/notifyAdDisplayFailed/onError), and every one reaches the listener. release() lets
 * the network ad go through the hooks onRelease and onDestroy.
 */
public abstract class InterstitialAdBase extends BaseAd {

    public interface AdLoaderListener {
        default void onAdLoaded() {
        }

        default void onAdShown() {
        }

        default void onAdClicked() {
        }

        default void onAdClosed() {
        }

        default void onAdFailed(RequestError error) {
        }
    }

    private AdLoaderListener listener;

    public InterstitialAdBase(AdContext config) {
        super(config);
    }

    @Override
    public boolean canShow(Object uiContext) {
        return !isExpired();
    }

    @Override
    public String getAdType() {
        return "interstitial";
    }

    public void setListener(AdLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * @param uiTag names the screen in the ad's impression log; may be null
     */
    public void show(Activity activity, String uiTag) {
        setUiTag(uiTag);
        show(activity);
    }

    public void show(Activity activity) {
        onShow(activity);
    }

    protected void onShow(Activity activity) {
        showAd2(activity);
    }

    protected void showAd2(Activity activity) {
        AdLogger.w("InterstitialAdBase", getVendor() + " cannot show");
        notifyFailed(AdErrorFactory.create(9, "show not supported"));
    }

    // ---- reports of the network, under the names its wrapper uses ----

    protected void onImpression() {
        notifyShown();
    }

    protected void onAdShown() {
        notifyShown();
    }

    protected void onAdClicked() {
        notifyClicked();
    }

    protected void onAdClosed() {
        notifyDismissed();
    }

    protected void onError(RequestError error) {
        notifyFailed(error);
    }

    protected void notifyDisplayed() {
        notifyShown();
    }

    protected void notifyAdDisplayed() {
        notifyShown();
    }

    protected void notifyClick() {
        notifyClicked();
    }

    protected void notifyAdClicked() {
        notifyClicked();
    }

    protected void notifyAdClosed() {
        notifyDismissed();
    }

    protected void notifyAdDisplayFailed(RequestError error) {
        notifyFailed(error);
    }

    protected void notifyShown() {
        AdLogger.d("InterstitialAdBase", "shown: " + getVendor());
        if (listener != null) {
            listener.onAdShown();
        }
    }

    protected void notifyClicked() {
        Map<String, String> parameters = AdEventTracker.buildParams(getConfig());
        parameters.put("ui_tag", uiTag);
        AdEventTracker.logEvent("ad_click", parameters, 1);
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    protected void notifyDismissed() {
        AdLogger.d("InterstitialAdBase", "closed: " + getVendor());
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    protected void notifyFailed(RequestError error) {
        AdLogger.d("InterstitialAdBase", "failed: " + getVendor() + " " + error);
        if (listener != null) {
            listener.onAdFailed(error);
        }
    }

    protected void onRelease() {
    }

    protected void onDestroy() {
    }

    @Override
    public void release() {
        listener = null;
        super.release();
        onRelease();
        onDestroy();
    }
}
