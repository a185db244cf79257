package com.priledor.style.picscollage;

/**
 * The game-center player's state: the game being played (none while only the built-in games run,
 * so the package and id are null), the current play session, and how many game ads were requested
 * and shown in it. Counters are kept in the "game_center_user" store so they outlive the process.
 */
public class CurrentUser {
    private static String currentPackage;
    private static String gameId;

    private static PreferenceStore prefs() {
        return PreferenceStore.open(BaseApplication.getContext(), "game_center_user");
    }

    public static String getCurrentPackage() {
        return currentPackage;
    }

    public static String getGameId() {
        return gameId;
    }

    /** Re-reads the stored state, e.g. when the game center panel is shown. */
    public static void refresh() {
        currentPackage = prefs().getString("current_package", null);
        gameId = prefs().getString("game_id", null);
    }

    /** A new play session: the time is stored and the session's ad counters start at 0. */
    public static void startSession() {
        PreferenceStore store = prefs();
        store.putLong("session_start", System.currentTimeMillis());
        store.putInt("session_ad_requests", 0);
        store.putInt("session_ad_shows", 0);
        store.putInt("session_count", store.getInt("session_count", 0) + 1);
    }

    public static void onAdRequested() {
        PreferenceStore store = prefs();
        store.putInt("session_ad_requests", store.getInt("session_ad_requests", 0) + 1);
    }

    public static void onAdShown() {
        PreferenceStore store = prefs();
        store.putInt("session_ad_shows", store.getInt("session_ad_shows", 0) + 1);
        store.putLong("last_ad_shown", System.currentTimeMillis());
    }
}
