/*
 * Stand-in for the myTarget SDK (mytarget-sdk 5.3.9, which no registry serves): only the members the
 * app calls. No ad is ever loaded here: a load reports the SDK's "no ad" to the listener.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

    public MyTargetInterstitial(int slotId, Context context) {
    }

    /** No ad is served: the listener hears the SDK's "no ad" on the main thread. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAd("No ad", MyTargetInterstitial.this);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
    }
}
