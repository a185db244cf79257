package com.priledor.style.picscollage;

import android.app.Activity;

/**
 * Remembers the screen the user last chose to leave the app for (the vendor settings page the
 * set-as-default bridge opened), so the guide can tell a return from it.
 */
public class PreferredActivityHelper {

    public static void setLastChosenActivity(Activity activity) {
        PrefsStore.getDefault().putString("last_chosen_activity", activity.getClass().getName());
        PrefsStore.getDefault().putLong("last_chosen_activity_time", System.currentTimeMillis());
    }
}
