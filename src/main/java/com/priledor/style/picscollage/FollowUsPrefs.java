/*
 * Static helpers that write follow-us alert flags into a PreferenceStore named "follow_us", opened
 * once when the class loads with the application context.
 */
package com.priledor.style.picscollage;

import android.annotation.SuppressLint;

public class FollowUsPrefs {
    @SuppressLint("StaticFieldLeak")
    private static PreferenceStore prefs = PreferenceStore.forName(AppContextHolder.getAppContext(), "follow_us");

    public static void setFollowerAlertShown(boolean show) {
        prefs.putBoolean("SHOW_FOLLOWER_ALERT", show);
    }

    /**
     * Marks the follow-us alert as saved.
     */
    public static void markAlertSaved() {
        prefs.putBoolean("IS_ALERT_SAVE", true);
    }
}
