package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Native ads per placement: makes the loaders (createLoader/create), preloads ads into the
 * placement's cache and counts them (getCacheCount). Ads come from the ad networks of the
 * placement's ad config (PlacementAdRequest). Expired or released ads are dropped from a cache
 * when it is read.
 */
public class AdLoaderFactory {

    interface FetchListener {
        void onFetched(List<NativeAdBase> ads, RequestError error);
    }

    private static final AdLoaderFactory INSTANCE = new AdLoaderFactory("AdLoaderFactory", "native");

    public static AdLoaderFactory getInstance() {
        return INSTANCE;
    }

    private final String tag;
    private final String adType;
    private final Set<String> placements = new HashSet<>();
    private final Map<String, List<NativeAdBase>> cache = new HashMap<>();

    protected AdLoaderFactory(String tag, String adType) {
        this.tag = tag;
        this.adType = adType;
    }

    public synchronized void addPlacements(String[] names) {
        for (String name : names) {
            placements.add(name);
        }
    }

    public NativeAdLoader createLoader(String placement) {
        return new NativeAdLoader(this, placement);
    }

    public NativeAdLoader create(String placement) {
        return createLoader(placement);
    }

    public void preload(String placement) {
        preload(1, placement);
    }

    public void preload(String[] placements) {
        for (String placement : placements) {
            preload(1, placement);
        }
    }

    /**
     * Fills the placement's cache up to count ads.
     */
    public void preload(int count, final String placement) {
        int missing = count - getCacheCount(placement);
        if (missing <= 0) {
            return;
        }
        fetch(placement, missing, new FetchListener() {
            @Override
            public void onFetched(List<NativeAdBase> ads, RequestError error) {
                putBack(placement, ads);
                if (error != null) {
                    AdLogger.d(tag, "preload " + placement + ": " + error.getMessage());
                }
            }
        });
    }

    /**
     * A queued preload of one ad; priority orders the queue of the caller.
     */
    public void load(int priority, String placement) {
        preload(1, placement);
    }

    public synchronized int getCacheCount(String placement) {
        return validAds(placement).size();
    }

    synchronized List<NativeAdBase> takeCached(String placement, int count) {
        List<NativeAdBase> valid = validAds(placement);
        List<NativeAdBase> taken = new ArrayList<>();
        while (taken.size() < count && !valid.isEmpty()) {
            taken.add(valid.remove(0));
        }
        return taken;
    }

    synchronized void putBack(String placement, List<NativeAdBase> ads) {
        if (ads.isEmpty()) {
            return;
        }
        List<NativeAdBase> list = cache.get(placement);
        if (list == null) {
            list = new ArrayList<>();
            cache.put(placement, list);
        }
        list.addAll(ads);
    }

    private List<NativeAdBase> validAds(String placement) {
        List<NativeAdBase> list = cache.get(placement);
        if (list == null) {
            list = new ArrayList<>();
            cache.put(placement, list);
        }
        for (Iterator<NativeAdBase> it = list.iterator(); it.hasNext(); ) {
            NativeAdBase ad = it.next();
            if (!ad.canShow(null)) {
                it.remove();
            }
        }
        return list;
    }

    /** A banner the placement's networks answered with; native loaders have no use for it. */
    void keepBanner(String placement, BannerAdBase banner) {
        banner.release();
    }

    /**
     * Asks the networks of the placement's ad config for ads (PlacementAdRequest); the answer,
     * the native ads that came or the networks' error, comes on the main thread.
     */
    void fetch(final String placement, final int count, final FetchListener listener) {
        PlacementAdRequest.load(placement, adType, (ads, error) -> {
            List<NativeAdBase> nativeAds = new ArrayList<>();
            for (BaseAd ad : ads) {
                if (ad instanceof NativeAdBase) {
                    nativeAds.add((NativeAdBase) ad);
                } else if (ad instanceof BannerAdBase) {
                    keepBanner(placement, (BannerAdBase) ad);
                }
            }
            AdLogger.d(tag, "fetch " + count + " ad(s) of " + placement + ": " + nativeAds.size()
                    + (error == null ? "" : ", " + error.getMessage()));
            listener.onFetched(nativeAds, error);
        });
    }
}
