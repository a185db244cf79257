/*
 * Connects the Unity Ads SDK to the shared AdNetworkAdapter flow, with ads keyed by placement ID
 * strings. A single process-wide instance registers one SDK listener once initialization succeeds.
 * That listener turns each SDK callback into the matching notify call for the placement. Loading
 * sends no request to the SDK; it only reports whether the SDK already holds a ready ad. The
 * interstitial and rewarded ads register with this instance when shown, so they receive the
 * forwarded events.
 */
package com.priledor.style.picscollage;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class UnityAdsAdapter extends AdNetworkAdapter<String> {
    private static UnityAdsAdapter instance;
    protected Context context;

    /**
     * This class passes the listener to UnityAds only from the initialize callback, after the
     * initializer reports success.
     */
    private IUnityAdsExtendedListener unityListener = new IUnityAdsExtendedListener() {
        @Override
        public void onUnityAdsReady(String zoneID) {
            AdLogger.debug("UnityAd", "onUnityAdsReady");
            notifyLoaded(zoneID);
        }

        @Override
        public void onUnityAdsStart(String zoneID) {
            AdLogger.debug("UnityAd", "onAdDisplayed");
            notifyDisplayed(zoneID);
        }

        @Override
        public void onUnityAdsFinish(String zoneID, UnityAds.FinishState finishState) {
            AdLogger.debug(this.getClass().getSimpleName(), "onUnityAdsFinish");
            AdLogger.debug("UnityAd", "onAdClosed");
            switch (finishState) {
                case COMPLETED:
                    AdLogger.debug(this.getClass().getSimpleName(), "onUnityAdsReward");
                    AdLogger.debug("UnityAd", "onAdRewarded");
                    notifyRewarded(zoneID);
                    break;
                case SKIPPED:
                case ERROR:
                    break;
            }
            AdLogger.debug(this.getClass().getSimpleName(), "onUnityAdsClosed");
            notifyClosed(zoneID);
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String zoneID) {
            AdLogger.debug("UnityAd", "onUnityAdsError");
            AdLogger.debug(this.getClass().getSimpleName(), "onUnityAdsError");
            notifyFailed(zoneID, AdErrorFactory.fromMessage(this.getClass().getSimpleName(), error.name()));
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
            AdLogger.debug("UnityAd", "onUnityAdsPlacementStateChanged");
        }

        @Override
        public void onUnityAdsClick(String zoneID) {
            AdLogger.debug("UnityAd", "onAdClicked");
            notifyClicked(zoneID);
        }
    };

    protected UnityAdsAdapter(Context context) {
        if (context != null) {
            this.context = context;
        }
    }

    public static UnityAdsAdapter getInstance() {
        return getInstance(null);
    }

    /**
     * Creates the instance on the first call. A later call fills in the context only if the stored
     * one is still null, so the first non-null context is the one kept.
     */
    public static UnityAdsAdapter getInstance(Context context) {
        synchronized (UnityAdsAdapter.class) {
            if (instance == null) {
                if (instance == null) {
                    instance = new UnityAdsAdapter(context);
                }
            } else if (instance.context == null) {
                instance.context = context;
            }
        }
        return instance;
    }

    @Override
    protected void initialize(Application context, final Handler handler, final Runnable callback) {
        UnityAdsInitializer.initialize(context, new Runnable() {
            @Override
            public void run() {
                if (UnityAdsInitializer.isInitialized()) {
                    UnityAds.setListener(unityListener);
                    notifyInitSucceeded(handler, callback);
                } else {
                    notifyInitFailed(handler, callback);
                }
            }
        }, handler);
    }

    @Override
    protected void onLoadRequested(String placementId, AdRequestBase config) {

    }

    @Override
    protected void loadAd(String placementId, AdRequestBase config) {
        AdContext adContext = ((UnityAdRequest) config).getAdContext();
        if (!AdAvailabilityChecker.isVendorEnabled(AppContextProvider.getContext(), adContext.getVendor())) {
            notifyFailed(placementId, AdErrorFactory.fromCode(14));
        } else {
            try {
                ((UnityAdRequest) config).prepare();
            } catch (Throwable e) {
                try {
                    CrashReporter.getInstance().report(e);
                } catch (Throwable e1) {

                }
            }
            String tag = PerformanceTracker.start("adapter_request", "vendor", "UNITY");
            try {
                if (UnityAds.isReady(placementId)) {
                    AdLogger.debug(this.getClass().getSimpleName(), "Unity Ad is ready, just load");
                    notifyLoaded(placementId);
                } else {
                    notifyFailed(placementId, AdErrorFactory.fromMessage(this.getClass().getSimpleName(), "Unity Ad is not ready"));
                }
            } finally {
                PerformanceTracker.stop(tag);
            }

        }
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable() && UnityAds.isInitialized();
    }

    @Override
    protected void onShowRequested(String placementId, AdDisplayListener listener) {

    }

    @Override
    protected void onShowCompleted(String placementId, AdDisplayListener listener) {

    }
}
