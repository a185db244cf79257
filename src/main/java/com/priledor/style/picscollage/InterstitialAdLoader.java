package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Interstitial ads per placement, the interstitial twin of AdLoaderFactory: preload fills the
 * placement's cache from the ad networks of its ad config (PlacementAdRequest), load/fetchAds hand
 * out what the cache holds right now (an empty list when nothing is ready), getCacheCount counts
 * it. Expired ads are dropped from a cache when it is read.
 */
public class InterstitialAdLoader {
    private static final String TAG = "InterstitialAdLoader";
    private static final InterstitialAdLoader INSTANCE = new InterstitialAdLoader();

    public static InterstitialAdLoader getInstance() {
        return INSTANCE;
    }

    private final Map<String, List<InterstitialAdBase>> cache = new HashMap<>();

    private InterstitialAdLoader() {
    }

    /**
     * Takes up to count ready ads of the placement out of its cache.
     */
    public synchronized List<InterstitialAdBase> load(String placement, int count) {
        List<InterstitialAdBase> valid = validAds(placement);
        List<InterstitialAdBase> taken = new ArrayList<>();
        while (taken.size() < count && !valid.isEmpty()) {
            taken.add(valid.remove(0));
        }
        AdLogger.d(TAG, placement + ": " + taken.size() + " ad(s) ready");
        return taken;
    }

    public List<InterstitialAdBase> fetchAds(String placement, int count) {
        return load(placement, count);
    }

    /**
     * A queued preload of one ad; priority orders the queue of the caller.
     */
    public void load(int priority, String placement) {
        preload(1, placement);
    }

    public void preload(String[] placements) {
        for (String placement : placements) {
            preload(1, placement);
        }
    }

    /**
     * Fills the placement's cache up to count ads; the networks answer on the main thread.
     */
    public void preload(final int count, final String placement) {
        final int missing = count - getCacheCount(placement);
        if (missing <= 0) {
            return;
        }
        for (int i = 0; i < missing; i++) {
            PlacementAdRequest.load(placement, "interstitial", (ads, error) -> {
                synchronized (InterstitialAdLoader.this) {
                    for (BaseAd ad : ads) {
                        if (ad instanceof InterstitialAdBase) {
                            validAds(placement).add((InterstitialAdBase) ad);
                        }
                    }
                }
                if (error != null) {
                    AdLogger.d(TAG, "preload of " + placement + ": " + error.getMessage());
                }
            });
        }
    }

    public synchronized int getCacheCount(String placement) {
        return validAds(placement).size();
    }

    private List<InterstitialAdBase> validAds(String placement) {
        List<InterstitialAdBase> list = cache.get(placement);
        if (list == null) {
            list = new ArrayList<>();
            cache.put(placement, list);
        }
        for (Iterator<InterstitialAdBase> it = list.iterator(); it.hasNext(); ) {
            if (!it.next().canShow(null)) {
                it.remove();
            }
        }
        return list;
    }
}
