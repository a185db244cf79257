package com.priledor.style.picscollage;

/**
 * Whether the lucky game can be offered (its remote switch, Application/Lucky/Enabled) and how
 * many rewards the user has collected in it so far (kept in the app's preferences by the game).
 */
public final class LuckyGameAvailability {

    private LuckyGameAvailability() {
    }

    public static boolean isAvailable() {
        return AssetConfig.getBoolean(false, "Application", "Lucky", "Enabled");
    }

    public static int getCollectedCount() {
        return PrefsStore.getInstance(AppContext.context).getInt("lucky_collected_count", 0);
    }
}
