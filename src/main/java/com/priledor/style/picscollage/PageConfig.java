/*
 * Static getters and setters over the default PrefsStore for the desktop's default page, the home
 * screen id and three display switches, plus one switch read from the asset config. Each getter
 * returns its built-in default until the matching setter has stored a value, and the calls need no
 * particular order.
 */
package com.priledor.style.picscollage;

/** Stored launcher page and settings switches. */
public final class PageConfig {

    private static final String KEY_DEFAULT_PAGE = "launcher_default_page";
    private static final String KEY_HOME_SCREEN_ID = "launcher_home_screen_id";
    private static final String KEY_CLEAN_CENTER = "launcher_clean_center_enabled";
    private static final String KEY_HOTSEAT_LABEL = "launcher_hotseat_label_visible";
    private static final String KEY_NOTIFICATION_TOOLBAR = "launcher_notification_toolbar_enabled";

    private PageConfig() {
    }

    private static PrefsStore prefs() {
        return PrefsStore.getDefault();
    }

    /** The page the desktop opens on (0 until set). */
    public static int getDefaultPage() {
        return prefs().getInt(KEY_DEFAULT_PAGE, 0);
    }

    public static int getHomePage() {
        return getDefaultPage();
    }

    public static void setDefaultPage(int page) {
        prefs().putInt(KEY_DEFAULT_PAGE, page);
    }

    /** The default page was never stored. */
    public static boolean shouldResetDefaultPage() {
        // This checks whether the key exists instead of comparing with 0, because 0 is both the
        // default and a valid page.
        return !prefs().contains(KEY_DEFAULT_PAGE);
    }

    public static long getHomeScreenId() {
        // -1 means "not set"; isHomeScreenUnset depends on it, so storing -1 makes the id count as
        // unset again.
        return prefs().getLong(KEY_HOME_SCREEN_ID, -1L);
    }

    public static void setHomeScreenId(long screenId) {
        prefs().putLong(KEY_HOME_SCREEN_ID, screenId);
    }

    public static boolean isHomeScreenUnset() {
        return getHomeScreenId() == -1L;
    }

    public static boolean isCleanCenterEnabled() {
        // These switches default to true, so each is on until it is stored as false.
        return prefs().getBoolean(KEY_CLEAN_CENTER, true);
    }

    public static void setCleanCenterEnabled(boolean enabled) {
        prefs().putBoolean(KEY_CLEAN_CENTER, enabled);
    }

    public static boolean isHotseatLabelVisible() {
        return prefs().getBoolean(KEY_HOTSEAT_LABEL, true);
    }

    public static void setHotseatLabelVisible(boolean visible) {
        prefs().putBoolean(KEY_HOTSEAT_LABEL, visible);
    }

    public static boolean isNotificationToolbarEnabled() {
        return prefs().getBoolean(KEY_NOTIFICATION_TOOLBAR, true);
    }

    public static void setNotificationToolbarEnabled(boolean enabled) {
        prefs().putBoolean(KEY_NOTIFICATION_TOOLBAR, enabled);
    }

    /** The app lock's forgot-password entry is offered unless the config turns it off. */
    public static boolean isForgotPasswordEnabled() {
        // This value comes from the asset config, not the prefs, so it has no setter; it is true
        // when the key is absent.
        return AssetConfig.getBoolean(true, "Application", "AppLock", "ForgotPassword");
    }
}
