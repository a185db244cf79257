/*
 * Shows a loaded Google Mobile Ads RewardedAd and turns its show-time callbacks into the base
 * class's opened, closed, rewarded and error events.
 */
package com.priledor.style.picscollage;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

public class RewardedAdAdmobImpl extends BaseRewardedAd {
    private static final String TAG = RewardedAdAdmobImpl.class.getSimpleName();

    private RewardedAd rewardedAd;

    public RewardedAdAdmobImpl(AdContext placementContext, RewardedAd rewardedAd) {
        super(placementContext);
        this.rewardedAd = rewardedAd;
    }

    @Override
    public void showAd(final Activity activity) {
        AdLogger.info(TAG, "show(), AcbDfpRewardedVideoAd show ");

        // The show is tracked for the ad context before the SDK is asked to show.
        AdTracker.track(getAdContext());
        rewardedAd.show(activity, new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                RewardedAdAdmobImpl.this.onOpened();
            }

            @Override
            public void onRewardedAdClosed() {
                RewardedAdAdmobImpl.this.onClosed();
            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // The RewardItem's type and amount are not passed on; the base only learns that a
                // reward was earned.
                RewardedAdAdmobImpl.this.onRewarded();
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                // The SDK error code is dropped, and the error carries only the TAG and a fixed
                // message.
                RewardedAdAdmobImpl.this.onError(AdErrorFactory.create(TAG, "Rewarded Ad Failed To Show"));
            }
        });
    }
}
