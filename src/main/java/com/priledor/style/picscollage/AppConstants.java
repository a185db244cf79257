package com.priledor.style.picscollage;

/**
 * Names of the preference files that the launcher's minus-one, search and settings code opens
 * through PrefsStore / PreferenceStore: the app's default preferences (the same keys are read
 * through AppContext's names too), and the game-center file of its own.
 */
public final class AppConstants {

    public static final String context = PrefsStore.DEFAULT_FILE;
    public static final String APP_CONTEXT = PrefsStore.DEFAULT_FILE;
    public static final String PREFS_NAME = PrefsStore.DEFAULT_FILE;
    public static final String PREFS_LAUNCHER = PrefsStore.DEFAULT_FILE;
    public static final String PREFS_GAME = "game";

    private AppConstants() {
    }
}
