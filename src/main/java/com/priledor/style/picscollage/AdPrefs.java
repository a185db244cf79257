package com.priledor.style.picscollage;

/**
 * Remembers, per ad placement, whether the last ad chance actually showed an ad, and how many
 * chances and shows there were in total ("ad_prefs" store). Every call is one ad chance.
 */
public class AdPrefs {
    public static void save(String placement, boolean shown) {
        PreferenceStore store = PreferenceStore.open(BaseApplication.getContext(), "ad_prefs");
        store.putBoolean(placement + "_last_shown", shown);
        store.putInt(placement + "_chances", store.getInt(placement + "_chances", 0) + 1);
        if (shown) {
            store.putInt(placement + "_shows", store.getInt(placement + "_shows", 0) + 1);
        }
        Analytics.logEvent("Ad_Chance", "placement", placement, "shown", String.valueOf(shown));
    }

    public static void record(String placement, boolean shown) {
        save(placement, shown);
    }

    public static void setAdViewed(String placement, boolean shown) {
        save(placement, shown);
    }

    public static void recordAdChance(String placement, boolean shown) {
        save(placement, shown);
    }

    public static void logAdChance(String placement, boolean shown) {
        save(placement, shown);
    }

    public static void putBoolean(String placement, boolean shown) {
        save(placement, shown);
    }
}
