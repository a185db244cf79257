/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads 17.2.0, which no registry serves): only
 * the members the app calls. Every load is filled with a plain ad, shown full screen by the SDK's
 * ad screen (AdActivity) until its Close is tapped.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** The listener hears that the ad loaded, on the main thread. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                AdListener l = adListener;
                if (l != null) {
                    l.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad once: opened and counted now, closed when its screen closes. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdActivity.open(context, new Runnable() {
            @Override
            public void run() {
                AdListener l = adListener;
                if (l != null) {
                    l.onAdClosed();
                }
            }
        });
        AdListener l = adListener;
        if (l != null) {
            l.onAdOpened();
            l.onAdImpression();
        }
    }
}
