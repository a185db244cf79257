package com.priledor.style.picscollage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-process start statistics: counts the starts of each process in the "stats_recorder"
 * preferences.
 */
public class StatsRecorder {

    public static void init() {
        Context context = BaseApplication.getContext();
        SharedPreferences prefs = context.getSharedPreferences("stats_recorder", Context.MODE_PRIVATE);
        String key = "process_starts:" + android.app.Application.getProcessName();
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
