/*
 * Stand-in for the Unity Ads SDK (unity-ads 3.0.0, which no registry serves): only the members the
 * app calls. It initializes, but no placement ever becomes ready: there is no ad to show.
 */
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, VIDEO_PLAYER_ERROR, SHOW_ERROR, INTERNAL_ERROR }

    public enum PlacementState { READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL }

    private static volatile boolean initialized;
    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        initialize(activity, gameId, adsListener, false);
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener, boolean testMode) {
        if (adsListener != null) {
            listener = adsListener;
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setListener(IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    /** No placement is ever ready. */
    public static boolean isReady(String placementId) {
        return false;
    }

    /** Nothing is ready, so the listener hears the SDK's show error. */
    public static void show(Activity activity, String placementId) {
        IUnityAdsListener l = listener;
        if (l != null) {
            l.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId);
        }
    }
}
