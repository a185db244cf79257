package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The native ads of express placements (the ads an ExpressAdView shows): preloaded, cached and
 * counted per placement like AdLoaderFactory's, in caches of their own. A banner that a
 * placement's network answers with is kept for the placement's ExpressAdView (takeBanner).
 */
public class ExpressAdLoaderFactory extends AdLoaderFactory {
    private static final ExpressAdLoaderFactory INSTANCE = new ExpressAdLoaderFactory();

    public static ExpressAdLoaderFactory getInstance() {
        return INSTANCE;
    }

    private final Map<String, List<BannerAdBase>> banners = new HashMap<>();

    private ExpressAdLoaderFactory() {
        super("ExpressAdLoaderFactory", "express");
    }

    @Override
    synchronized void keepBanner(String placement, BannerAdBase banner) {
        List<BannerAdBase> list = banners.get(placement);
        if (list == null) {
            list = new ArrayList<>();
            banners.put(placement, list);
        }
        list.add(banner);
    }

    /** A banner kept for the placement, or null. */
    synchronized BannerAdBase takeBanner(String placement) {
        List<BannerAdBase> list = banners.get(placement);
        return list == null || list.isEmpty() ? null : list.remove(0);
    }
}
