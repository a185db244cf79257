package com.priledor.style.picscollage;

import android.content.Context;

/**
 * Entry point of the ad code for effects and unlocks: reward-video requests, the ad-free state
 * that suppresses ads, and the unlock switches that the effect lists test beside each item's own
 * state. No config in the source gives these switches, so they are on: the item's own state
 * (ready, pending, premium, limited...) alone decides whether its lock or feature icon shows.
 */
public class AdManager {
    private static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public RewardedAdRequest createRewardedAd(String placement) {
        return VideoAdLoader.getInstance().createRewardedAd(placement);
    }

    public void bindAd(BaseRewardedAd ad, String placement) {
        VideoAdLoader.getInstance().prepareShow(ad, placement);
    }

    /** Reward-video ads of the placement ready to show. */
    public int getCacheCount(String placement) {
        return VideoAdLoader.getInstance().getCacheCount(placement);
    }

    public void preload(int count, String placement) {
        VideoAdLoader.getInstance().load(count, placement);
    }

    /** Ad-free while a coin-center ad-free period runs. */
    public static boolean isAdFree(Context context) {
        return CoinCenterManager.getInstance().isAdFreeActive();
    }

    public static boolean shouldSkipAd(Context context) {
        return isAdFree(context);
    }

    public static boolean shouldSuppress(Context context) {
        return isAdFree(context);
    }

    public static boolean isReadyFeatureEnabled() {
        return true;
    }

    public static boolean isPendingFeatureEnabled() {
        return true;
    }

    public static boolean isRewardEnabled() {
        return true;
    }

    public static boolean isUnlockEnabled() {
        return true;
    }

    public static boolean isDownloadedAdEnabled() {
        return true;
    }

    public static boolean isUsableAdEnabled() {
        return true;
    }

    public static boolean isUnlockByAdEnabled() {
        return true;
    }

    public static boolean isUnlockByCoinEnabled() {
        return true;
    }

    public static boolean isPremiumLockEnabled() {
        return true;
    }

    public static boolean isLimitedLockEnabled() {
        return true;
    }
}
