package com.priledor.style.picscollage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Interstitial placements: each chance to show an interstitial is logged, then an ad is shown if
 * the placement's loader (InterstitialAdLoader) has one ready; when none is, one is asked for and
 * the show calls return false (callbacks are told false).
 */
public class InterstitialPlacements {

    public interface ResultCallback {
        void onResult(boolean success);
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private InterstitialPlacements() {
    }

    /** Logs a chance to show the placement's interstitial. */
    public static void logEvent(String placement) {
        Analytics.logEvent("Interstitial_Chance", "placement", placement);
    }

    public static void log(String placement) {
        logEvent(placement);
    }

    /** Asks the ad SDK to load the placement's interstitial ahead of showing it. */
    public static void preload(String placement) {
        AdPreloadUtils.preloadInterstitialAd(placement);
    }

    /** Shows the placement's interstitial if one is ready; returns whether it was shown. */
    public static boolean showInterstitial(Activity activity, String placement, String title, String subtitle) {
        logEvent(placement);
        return showIfReady(activity, placement, null);
    }

    public static boolean showInterstitialAd(Activity activity, String placement, String title, String subtitle) {
        return showInterstitial(activity, placement, title, subtitle);
    }

    public static void logEvent(Activity activity, String placement, String title, String subtitle) {
        showInterstitial(activity, placement, title, subtitle);
    }

    public static void logDialogEvent(Activity activity, String placement, String title, String subtitle) {
        showInterstitial(activity, placement, title, subtitle);
    }

    /**
     * Requests the placement's interstitial and shows it when it arrives. The callback is told on
     * the main thread whether an ad was shown, unless the handle is released first; onClosed, when
     * not null, runs once the user closes the shown ad.
     */
    public static InterstitialAdHandle showInterstitial(Activity activity, String placement, String title, String subtitle,
                                                        ResultCallback callback, Runnable onClosed) {
        logEvent(placement);
        InterstitialAdHandle handle = new InterstitialAdHandle(callback);
        mainHandler.post(() -> {
            boolean shown = showIfReady(activity, placement, onClosed);
            handle.deliver(shown);
        });
        return handle;
    }

    public static InterstitialAdHandle createInterstitialAd(Activity activity, String placement, String title, String subtitle,
                                                            ResultCallback callback) {
        return showInterstitial(activity, placement, title, subtitle, callback, null);
    }

    private static boolean showIfReady(Activity activity, String placement, Runnable onClosed) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        List<InterstitialAdBase> ads = InterstitialAdLoader.getInstance().load(placement, 1);
        if (!ads.isEmpty()) {
            if (onClosed != null) {
                ads.get(0).setListener(new InterstitialAdBase.AdLoaderListener() {
                    @Override
                    public void onAdClosed() {
                        onClosed.run();
                    }
                });
            }
            ads.get(0).show(activity, placement);
            return true;
        }
        // None ready: one is asked for, for the next chance.
        InterstitialAdLoader.getInstance().preload(1, placement);
        Analytics.logEvent("Interstitial_NoFill", "placement", placement);
        return false;
    }
}
