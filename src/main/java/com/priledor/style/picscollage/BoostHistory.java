package com.priledor.style.picscollage;

/**
 * History of the boosts started by the user: how many there were and when the last one ran,
 * kept in the app's preferences.
 */
public final class BoostHistory {

    private BoostHistory() {
    }

    /** Counts a boost started now. */
    public static void record() {
        PrefsStore prefs = PrefsStore.getInstance(AppContext.context);
        prefs.putInt("boost_history_count", prefs.getInt("boost_history_count", 0) + 1);
        prefs.putLong("boost_history_last_time", System.currentTimeMillis());
    }
}
