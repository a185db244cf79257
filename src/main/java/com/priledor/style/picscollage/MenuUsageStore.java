package com.priledor.style.picscollage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which editor menus (and home entries) the user has opened. A menu carries its "new"
 * mark until it is opened for the first time.
 */
public class MenuUsageStore {
    private static final String PREFS_NAME = "menu_usage";
    private static MenuUsageStore instance;

    private final SharedPreferences prefs;

    private MenuUsageStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized MenuUsageStore getInstance() {
        if (instance == null) {
            instance = new MenuUsageStore(AppContextHolder.getContext());
        }
        return instance;
    }

    /** Whether the menu still carries its new mark (it has never been opened). */
    public boolean isNew(String key) {
        return !prefs.getBoolean(key, false);
    }

    public boolean isUsed(String key) {
        return isNew(key);
    }

    /** The menu was opened: its new mark goes away for good. */
    public void markSeen(String key) {
        prefs.edit().putBoolean(key, true).apply();
    }

    public void recordUsage(String key) {
        markSeen(key);
    }
}
