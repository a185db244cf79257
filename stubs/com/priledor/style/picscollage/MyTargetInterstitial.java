/*
 * Stand-in for the myTarget SDK (mytarget-sdk 5.3.9, which no registry serves): only the members the
 * app calls. No ad is ever loaded here, so the listeners hear nothing but what the app itself does.
 */
package com.priledor.style.picscollage;

/** myTarget's interstitial ad (used unqualified by the code). It never loads, so show() shows nothing. */
public class MyTargetInterstitial {

    public interface Listener {
        void onLoad(MyTargetInterstitial ad);

        void onNoAd(String reason, MyTargetInterstitial ad);

        void onClick(MyTargetInterstitial ad);

        void onDisplay(MyTargetInterstitial ad);

        void onDismiss(MyTargetInterstitial ad);

        void onVideoCompleted(MyTargetInterstitial ad);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
    }
}
