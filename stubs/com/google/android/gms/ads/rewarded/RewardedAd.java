/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads 17.2.0, which no registry serves): only
 * the members the app calls. No ad is ever loaded: a load reports the SDK's own no-fill error
 * (AdRequest.ERROR_CODE_NO_FILL) to the listener.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;

public final class RewardedAd {
    /** Never loaded here, so there is nothing to show: the callback hears the SDK's "not ready" error (1). */
    public void show(Activity activity, RewardedAdCallback callback) {
        callback.onRewardedAdFailedToShow(1);
    }
}
