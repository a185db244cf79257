package com.priledor.style.picscollage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the camera library's local notifications that were shown, per kind, in preferences.
 */
public final class NotificationEvents {
    static final String PREFS = "notification_events";

    private NotificationEvents() {
    }

    public static void record(Context context, int kind) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "shown_" + kind;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
