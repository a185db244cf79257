/*
 * Adapts an interstitial slot to the shared InmobiInterstitialManager. Showing asks the manager to
 * display the ad cached for the first placement id, and the manager's display callbacks become the
 * base class's notify calls. Release unregisters this holder from the manager before the base
 * release runs.
 */
package com.priledor.style.picscollage;

import android.app.Activity;

public class InmobiInterstitialAdHolder extends InterstitialAdBase implements AdDisplayListener {

    public InmobiInterstitialAdHolder(AdContext adContext) {
        super(adContext);
    }

    @Override
    public void onShow(Activity activity) {
        InmobiInterstitialManager.getInstance().displayAd(config.getPlacementIds()[0], this);
    }

    @Override
    public void onAdError(RequestError error) {
        notifyFailed(error);
    }

    @Override
    public void onAdClicked() {
        notifyClicked();
    }

    /**
     * Load results reach the base class through the manager, so this callback does nothing.
     */
    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdDisplayed() {
        notifyShown();
    }

    @Override
    public void onAdClosed() {
        notifyDismissed();
    }

    @Override
    public void onAdRewarded() {
        // An interstitial grants no reward; its close comes through onAdClosed.
    }

    @Override
    protected void onRelease() {
        InmobiInterstitialManager.getInstance().unregisterAd(config.getPlacementIds()[0], this);
        super.onRelease();
    }
}
