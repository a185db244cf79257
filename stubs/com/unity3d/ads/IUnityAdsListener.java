/*
 * Stand-in for the Unity Ads SDK (unity-ads 3.0.0, which no registry serves): only the members the
 * app calls. It initializes, but no placement ever becomes ready: there is no ad to show.
 */
package com.unity3d.ads;

public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
