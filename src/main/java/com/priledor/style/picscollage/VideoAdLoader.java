package com.priledor.style.picscollage;

/**
 * Hands out reward-video requests per placement and keeps the preload wishes. With no
 * reward-video network linked, preloading fetches nothing and the cache stays empty.
 */
public class VideoAdLoader {
    private static VideoAdLoader instance;

    public static synchronized VideoAdLoader getInstance() {
        if (instance == null) {
            instance = new VideoAdLoader();
        }
        return instance;
    }

    public RewardedAd2 createRewardedAd(String placement) {
        AdPlacement.prepare(1, placement, AdPlacement.REWARD_VIDEO);
        return new RewardedAd2(placement);
    }

    public RewardedAd2 load(String placement) {
        return createRewardedAd(placement);
    }

    /** Asks for count ads of the placement to be ready ahead of use. */
    public void load(int count, String placement) {
        AdPlacement.prepare(count, placement, AdPlacement.REWARD_VIDEO);
    }

    public void preload(String[] placements) {
        for (String placement : placements) {
            load(1, placement);
        }
    }

    /** Ties a loaded ad to the placement it is about to be shown for. */
    public void prepareShow(BaseRewardedAd ad, String placement) {
        AdEventLogger.logChance(placement.isEmpty() ? "reward_video" : placement);
    }

    public void trackAd(BaseRewardedAd ad, String placement) {
        prepareShow(ad, placement);
    }
}
