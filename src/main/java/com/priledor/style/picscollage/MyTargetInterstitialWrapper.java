/*
 * Wraps a MyTargetInterstitial for the base interstitial flow. Its listener maps display, click
 * and dismiss events to notifyShown, notifyClicked and notifyDismissed, and ignores load, no-ad
 * and video-completed events. onShow reports error code 20 when no ad is held and error code 9
 * when show() throws.
 */
package com.priledor.style.picscollage;

import android.app.Activity;

public class MyTargetInterstitialWrapper extends InterstitialAdBase {

    private static final String TAG = MyTargetInterstitialWrapper.class.getSimpleName();
    private MyTargetInterstitial interstitialAd;

    public MyTargetInterstitialWrapper(AdContext config, MyTargetInterstitial interstitialAd) {
        super(config);
        this.interstitialAd = interstitialAd;
        // The listener is set in the constructor, so the interstitialAd argument must be non-null.
        this.interstitialAd.setListener(new MyTargetInterstitial.Listener() {
            @Override
            public void onLoad(MyTargetInterstitial interstitialAd) {

            }

            @Override
            public void onNoAd(String reason, MyTargetInterstitial interstitialAd) {
            }

            @Override
            public void onDismiss(MyTargetInterstitial interstitialAd) {
                notifyDismissed();
            }

            @Override
            public void onDisplay(MyTargetInterstitial interstitialAd) {
                notifyShown();
            }

            @Override
            public void onClick(MyTargetInterstitial interstitialAd) {
                notifyClicked();
            }

            @Override
            public void onVideoCompleted(MyTargetInterstitial interstitialAd) {

            }
        });
    }

    @Override
    public void onShow(Activity context) {
        AdLogger.e(TAG, "show(), interstitialAd = " + interstitialAd);
        if (interstitialAd == null) {
            notifyFailed(AdErrorFactory.create(20));
            return;
        }

        // Exceptions from show() are caught, so a failing display becomes a failure notification
        // instead of escaping onShow.
        try {
            if (interstitialAd != null) {
                interstitialAd.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyFailed(AdErrorFactory.create(9));
        }
    }

    @Override
    public boolean isReady() {
        return super.isReady();
    }
}
