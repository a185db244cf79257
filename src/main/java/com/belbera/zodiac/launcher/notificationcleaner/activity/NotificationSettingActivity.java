package com.belbera.zodiac.launcher.notificationcleaner.activity;

import com.priledor.style.picscollage.BaseCompatActivity;
import com.priledor.style.picscollage.PreferenceStore;

/**
 * Settings screen of the notification cleaner. Its ignore list (the apps whose notifications are let
 * through) can be switched off, e.g. from TipDialog2's "disable" button; the choice is stored.
 */
public class NotificationSettingActivity extends BaseCompatActivity {
    static final String PREF_KEY_IGNORE_LIST_ENABLED = "PREF_KEY_NOTIFICATION_CLEANER_IGNORE_LIST_ENABLED";

    public void setIgnoreListEnabled(boolean enabled) {
        PreferenceStore.getDefault().putBoolean(PREF_KEY_IGNORE_LIST_ENABLED, enabled);
    }
}
