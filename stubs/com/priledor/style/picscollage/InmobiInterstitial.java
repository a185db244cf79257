/*
 * Stand-in for the InMobi SDK interstitial (used unqualified by the code; InMobi is not served by a
 * registry): only the members the app calls. It never fills: a load reports InMobi's no-fill error.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/** InMobi's interstitial of one placement id. */
public class InmobiInterstitial {

    public interface Listener {
        void onAdLoadSucceeded(InmobiInterstitial ad);

        void onAdLoadFailed(InmobiInterstitial ad, InmobiError error);

        void onAdReceived(InmobiInterstitial ad);

        void onAdWillDisplay(InmobiInterstitial ad);

        void onAdDisplayed(InmobiInterstitial ad);

        void onAdDisplayFailed(InmobiInterstitial ad);

        void onAdInteraction(InmobiInterstitial ad, Map<Object, Object> params);

        void onAdRewardActionCompleted(InmobiInterstitial ad, Map<Object, Object> rewards);

        void onAdDismissed(InmobiInterstitial ad);

        void onUserLeftApplication(InmobiInterstitial ad);
    }

    private final Listener listener;

    public InmobiInterstitial(Context context, long placementId, Listener listener) {
        this.listener = listener;
    }

    /** Nothing is served: the listener hears InMobi's no-fill error on the main thread. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(InmobiInterstitial.this, new InmobiError("NO_FILL"));
            }
        });
    }

    /** Not loaded, so nothing shows. */
    public void show() {
    }
}
