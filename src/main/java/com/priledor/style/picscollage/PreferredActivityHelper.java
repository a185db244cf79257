package com.priledor.style.picscollage;

import android.app.Activity;

/**
 * Remembers the choice made for the home chooser: the screen the user last chose to leave the app
 * for (the vendor settings page the set-as-default bridge opened) and the package it belongs to,
 * so the guide can tell a return from it and the chooser's last choice can be cleared before the
 * chooser opens again.
 */
public class PreferredActivityHelper {

    public static void setLastChosenActivity(Activity activity) {
        PrefsStore.getDefault().putString("last_chosen_activity", activity.getClass().getName());
        PrefsStore.getDefault().putString("last_chosen_package", activity.getPackageName());
        PrefsStore.getDefault().putLong("last_chosen_activity_time", System.currentTimeMillis());
    }

    /** The package of the last choice, or null when none is remembered. */
    public static String getLastChosenPackageInResolve() {
        return PrefsStore.getDefault().getString("last_chosen_package", null);
    }

    public static void clearLastChosen() {
        PrefsStore.getDefault().remove("last_chosen_activity");
        PrefsStore.getDefault().remove("last_chosen_package");
        PrefsStore.getDefault().remove("last_chosen_activity_time");
    }
}
