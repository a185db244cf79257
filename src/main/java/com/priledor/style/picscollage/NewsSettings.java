/*
 * Static getters and setters for two news on/off flags kept in one shared preference store; each
 * flag reads false until set.
 */
package com.priledor.style.picscollage;

public class NewsSettings {
    /**
     * The store is fetched once, when this class is first used, with whatever context
     * AppContextHolder returns then.
     */
    private final static PreferenceStore prefs = PreferenceStore.getInstance(AppContextHolder.getContext(), AppConstants.PREFS_NAME);

    /**
     * Whether news is shown on the home screen
     */
    public static void setShowOnHome(boolean show) {
        prefs.putBoolean("news.show.on.home", show);
    }

    public static boolean isShowOnHome() {
        return prefs.getBoolean("news.show.on.home", false);
    }

    /**
     * Whether news data is saved
     */
    public static void setSaveData(boolean save) {
        prefs.putBoolean("news.save.data", save);
    }

    public static boolean isSaveData() {
        return prefs.getBoolean("news.save.data", false);
    }
}
