package com.priledor.style.picscollage;

/**
 * Counts ad chances: each call records one moment where an ad of the given kind (AdPlacement's
 * EXPRESS 1, INTERSTITIAL 2, REWARD_VIDEO 3) could have been shown for a placement, whether or not
 * one was. The running total per placement is kept in the "ad_stats" store and every chance is
 * also logged.
 */
public class AdStatsTracker {
    private static AdStatsTracker instance;

    public static synchronized AdStatsTracker getInstance() {
        if (instance == null) {
            instance = new AdStatsTracker();
        }
        return instance;
    }

    /** Registers the placements whose chances are counted; runs once per process start. */
    public static void init() {
        AdPlacement.init();
        getInstance();
    }

    public void record(String placement, int kind) {
        PreferenceStore store = PreferenceStore.open(BaseApplication.getContext(), "ad_stats");
        String key = placement + "_" + kind + "_chances";
        store.putInt(key, store.getInt(key, 0) + 1);
        AdPlacement.show(1, placement, kind);
    }

    public void track(String placement, int kind) {
        record(placement, kind);
    }
}
