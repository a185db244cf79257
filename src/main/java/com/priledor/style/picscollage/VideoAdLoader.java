package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands out reward-video requests per placement; preloading fills the placement's cache from the
 * ad networks of its ad config (PlacementAdRequest).
 */
public class VideoAdLoader {
    private static VideoAdLoader instance;
    private final Map<String, List<BaseRewardedAd>> cache = new HashMap<>();

    public static synchronized VideoAdLoader getInstance() {
        if (instance == null) {
            instance = new VideoAdLoader();
        }
        return instance;
    }

    public RewardedAdRequest createRewardedAd(String placement) {
        AdPlacement.prepare(1, placement, AdPlacement.REWARD_VIDEO);
        return new RewardedAdRequest(placement);
    }

    public RewardedAdRequest load(String placement) {
        return createRewardedAd(placement);
    }

    /** Asks for count ads of the placement to be ready ahead of use. */
    public void load(int count, String placement) {
        AdPlacement.prepare(count, placement, AdPlacement.REWARD_VIDEO);
        PlacementAdRequest.load(placement, "reward", (ads, error) -> {
            synchronized (VideoAdLoader.this) {
                for (BaseAd ad : ads) {
                    if (ad instanceof BaseRewardedAd && getCacheCount(placement) < count) {
                        cache.get(placement).add((BaseRewardedAd) ad);
                    }
                }
            }
        });
    }

    /** Ready ads of the placement; expired ones are dropped. */
    public synchronized int getCacheCount(String placement) {
        List<BaseRewardedAd> ads = cache.get(placement);
        if (ads == null) {
            cache.put(placement, ads = new ArrayList<>());
        }
        ads.removeIf(ad -> !ad.canShow(null));
        return ads.size();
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
