package com.priledor.style.picscollage;

import android.content.Context;

/**
 * Static access to the application context, and the names of the preference files the code
 * opens through PrefsStore / PreferenceStore. The context-named fields and the general names all
 * open the app's default preferences (the same keys are read through several of them); the
 * feature files (notification cleaner, app lock, emoji, search) are separate files.
 */
public final class AppContext {

    /** Default preferences. */
    public static final String context = PrefsStore.DEFAULT_FILE;
    public static final String CONTEXT = PrefsStore.DEFAULT_FILE;
    public static final String INSTANCE = PrefsStore.DEFAULT_FILE;
    public static final String PREFS_CONTEXT = PrefsStore.DEFAULT_FILE;
    public static final String conditionContext = PrefsStore.DEFAULT_FILE;
    public static final String DEFAULT_PREFS = PrefsStore.DEFAULT_FILE;
    public static final String DEFAULT_PREFS_NAME = PrefsStore.DEFAULT_FILE;
    public static final String PREFS_NAME = PrefsStore.DEFAULT_FILE;
    public static final String LAUNCHER_PREFS = PrefsStore.DEFAULT_FILE;
    public static final String APP_PREFS = PrefsStore.DEFAULT_FILE;
    public static final String prefsName = PrefsStore.DEFAULT_FILE;

    /** Feature preference files. */
    public static final String notificationCleanerPrefs = "notification_cleaner";
    public static final String appLockPrefs = "app_lock";
    public static final String EMOJI_PREFS = "emoji";
    public static final String SEARCH_PREFS = "search";

    private AppContext() {
    }

    public static Context getContext() {
        return BaseApplication.getContext();
    }

    public static Context get() {
        return BaseApplication.getContext();
    }
}
