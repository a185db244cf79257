/*
 * Stand-in for the Unity Ads SDK (unity-ads 3.0.0, which no registry serves): only the members the
 * app calls. It initializes, but no placement ever becomes ready: there is no ad to show.
 */
package com.unity3d.ads.mediation;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public interface IUnityAdsExtendedListener extends IUnityAdsListener {
    void onUnityAdsClick(String placementId);

    void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState);
}
