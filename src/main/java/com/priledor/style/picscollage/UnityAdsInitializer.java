/*
 * Initializes the Unity Ads SDK once per process and reports back through a callback supplied by
 * the caller. The static flag is set only after the SDK initialize call and the GDPR consent
 * update have been issued. A run that finds no game ID or no activity leaves the flag false, so a
 * later call tries again. The callback fires whether or not initialization happened, so callers
 * must check isInitialized.
 */
package com.priledor.style.picscollage;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public class UnityAdsInitializer {
    private static volatile boolean initialized = false;

    public synchronized static boolean isInitialized() {
        return initialized;
    }

    /**
     * Runs on the work handler. The consent value is written to the SDK metadata and committed
     * there, and a commit failure is reported and then dropped.
     */
    public synchronized static void setGdprConsent(final boolean hasMarketingConsent) {
        AppEnvironment.getInstance().getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                MetaData metaData = new MetaData(AppContextProvider.getContext());
                String tag = PerformanceTracker.start("adapter_init_gdpr",
                        "vendor", "UNITY");
                try {
                    metaData.set("gdpr.consent", hasMarketingConsent);
                } finally {
                    PerformanceTracker.stop(tag);
                }
                try {
                    metaData.commit();
                } catch (Throwable e) {
                    try {
                        CrashReporter.getInstance().report(e);
                    } catch (Throwable e1) {
                        // ignore
                    }
                }
            }
        });

    }

    public synchronized static void initialize(final Application application, final Runnable runnable, final Handler mainHandler) {
        // When already initialized, the callback runs synchronously on the calling thread instead
        // of being posted.
        if (initialized) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }

        // The callback is delivered on the thread that called initialize
        final Handler handler = new Handler();
        // The Handler created above binds to the calling thread's Looper, so this method needs a
        // thread that has one. The SDK work itself runs on mainHandler.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked again because several initialize calls can be queued before the
                    // first one sets the flag.
                    if (!initialized) {
                        AdLogger.debug("UnityAdCommon", "initialize");
                        // The interstitial config's game ID is used first; the rewarded-video game
                        // ID is only a fallback when the first is missing or empty.
                        String gameId = AdConfigReader.getString("", new String[]{"adAdapter", "unityinterstitial", "gameid"});
                        if (TextUtils.isEmpty(gameId)) {
                            gameId = AdConfigReader.getString("", new String[]{"adAdapter", "unityrewardedvideo", "gameid"});
                        }
                        // All three conditions must hold; otherwise nothing is initialized and the
                        // flag stays false.
                        if (!TextUtils.isEmpty(gameId) && !UnityAds.isInitialized() && AppContextProvider.getActivity() != null) {

                            // With debug logging on, the SDK is started with an extra true
                            // argument, which is the test mode flag in the Unity Ads API.
                            if (AdLogger.isDebugEnabled()) {
                                String tag = PerformanceTracker.start("adapter_init",
                                        "vendor", "UNITY");
                                try {
                                    UnityAds.initialize(AppContextProvider.getActivity(), gameId, null, true);
                                } finally {
                                    PerformanceTracker.stop(tag);
                                }
                            } else {
                                String tag = PerformanceTracker.start("adapter_init",
                                        "vendor", "UNITY");
                                try {
                                    UnityAds.initialize(AppContextProvider.getActivity(), gameId, null);
                                } finally {
                                    PerformanceTracker.stop(tag);
                                }
                            }

                            setGdprConsent(ConsentManager.getInstance().isGdprConsentGranted());

                            initialized = true;
                        }
                    }
                } catch (Throwable e) {
                    AdLogger.error("UnityAdCommon", "init exception:  " + Log.getStackTraceString(e));
                    try {
                        CrashReporter.getInstance().report(e);
                    } catch (Throwable e1) {
                        // ignore
                    }
                } finally {
                    // Posted in finally so the caller hears back even after an exception.
                    if (runnable != null) {
                        handler.post(runnable);
                    }
                }
            }
        });
    }
}
