/*
 * Wraps a loaded MoPubInterstitial so the base interstitial flow can show it. Showing goes ahead
 * only when the interstitial exists and reports ready. The listener is attached just before
 * show(), so shown, clicked and dismissed events reach the base notify calls, while load callbacks
 * are ignored. Release detaches the listener and destroys the interstitial.
 */
package com.priledor.style.picscollage;

import android.app.Activity;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MopubInterstitialAdWrapper extends InterstitialAdBase {

    private MoPubInterstitial interstitial;

    public MopubInterstitialAdWrapper(AdContext config, MoPubInterstitial interstitial) {
        super(config);
        this.interstitial = interstitial;
        // Sets the base class's show timeout to 60 seconds (60 * 1000 ms).
        showTimeoutMs = 60 * 1000;
    }

    @Override
    public void onShow(final Activity activity) {
        AdLogger.e("AcbMopubInterstitialAd", "show(), interstitialAd = " + interstitial);
        if (interstitial != null) {
            AdLogger.e("AcbMopubInterstitialAd", "showAd(), interstitialAd.isReady() = " + interstitial.isReady());
            // When the interstitial is null or not ready, this method notifies nothing, so no
            // shown or failed event is sent from here.
            if (interstitial.isReady()) {
                interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                        AdLogger.e("AcbMopubInterstitialAd", "onInterstitialShown(), Ad shown");
                        notifyShown();
                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {
                        AdLogger.e("AcbMopubInterstitialAd", "onInterstitialClicked(), Ad clicked");
                        notifyClicked();
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        AdLogger.e("AcbMopubInterstitialAd", "onInterstitialDismissed(), Ad close");
                        notifyDismissed();
                    }
                });
                interstitial.show();
            }
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        if (interstitial != null) {
            // The listener is cleared before destroy so that no late callback reaches this
            // released wrapper.
            interstitial.setInterstitialAdListener(null);
            interstitial.destroy();
        }
    }

}
