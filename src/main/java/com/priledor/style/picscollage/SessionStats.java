package com.priledor.style.picscollage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the app's sessions ("session_stats" preferences: count and time of the last start).
 */
public class SessionStats {

    public static void onSessionStart() {
        SharedPreferences prefs = BaseApplication.getContext().getSharedPreferences("session_stats", Context.MODE_PRIVATE);
        prefs.edit()
                .putInt("session_count", prefs.getInt("session_count", 0) + 1)
                .putLong("last_session_start", System.currentTimeMillis())
                .apply();
    }
}
