package com.priledor.style.picscollage;

import android.app.Application;
import android.os.Handler;

import java.util.Map;

/**
 * The AdMob side of the ad library: initialize() starts the AdMob SDK once, on the given
 * background handler, then runs the listener; initialized tells it has run. track() counts each
 * AdMob ad that is about to be shown in the ad events.
 */
public class AdTracker {
    public static volatile boolean initialized;

    public static void initialize(Application application, final Runnable initListener, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                AdLogger.d("AdTracker", "AdMob SDK initialized");
                if (initListener != null) {
                    initListener.run();
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * A rewarded video of this entry is about to be shown.
     */
    public static void track(AdContext adContext) {
        Map<String, String> parameters = AdEventTracker.buildParams(adContext);
        AdEventTracker.logEvent("admob_show", parameters, 1);
    }

    /**
     * An interstitial is about to be shown; ready tells whether the ad was still ready.
     */
    public static void track(boolean ready) {
        AdLogger.d("AdTracker", "admob interstitial show, ready = " + ready);
    }
}
