/*
 * Stand-in for the Facebook Audience Network SDK's interstitial (audience-network-sdk 5.1.0 is served, but its classes
 * fail the host's bytecode verifier, VerifyError, so the app's host can't make one; this class takes the served one's
 * place on the class path): only the members the app calls and those of the SDK's Ad interface. Every load is filled
 * with a plain ad, shown full screen by the AdMob stand-in's plain ad screen (AdActivity) until its Close is tapped.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.adListener = listener;
    }

    /** The listener hears that the ad loaded, on the main thread. */
    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = true;
                InterstitialAdListener l = adListener;
                if (l != null) {
                    l.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    @Override
    public void loadAdFromBid(String bidPayload) {
        loadAd();
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows the loaded ad once: displayed and counted now, dismissed when its screen closes. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        com.google.android.gms.ads.AdActivity.open(context, new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener l = adListener;
                if (l != null) {
                    l.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        InterstitialAdListener l = adListener;
        if (l != null) {
            l.onInterstitialDisplayed(this);
            l.onLoggingImpression(this);
        }
        return true;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
        adListener = null;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
