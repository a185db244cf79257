/*
 * Shows one switch for icon badges, whose value is kept both in the stored preference and in
 * AppConfig.notificationBadgeEnabled. The flag is synced from the preference on create, and both
 * are written on each toggle. After creation and after each toggle, the notification-authorize
 * guide is shown when badges are on but notification access is not granted.
 */
package com.belbera.zodiac.launcher.badge;

import android.os.Bundle;

import com.priledor.style.picscollage.AppConfig;
import com.priledor.style.picscollage.GuideManager;
import com.priledor.style.picscollage.MessagePermissionHelper;
import com.priledor.style.picscollage.NotificationCleanerUtils;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.SwitchSettingsActivity;

/**
 * Badge settings: whether app icons show notification count badges. While they are on without
 * notification access, the authorize tip asks for it.
 */
public class BadgeSettingsActivity extends SwitchSettingsActivity {
    static final String PREF_NOTIFICATION_BADGES = "notification_badge_enabled";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Badges");
        // The current AppConfig value is the default when nothing is stored, and the line below
        // writes the result back, so the flag matches the preference from here on.
        boolean enabled = PrefsStore.getDefault().getBoolean(PREF_NOTIFICATION_BADGES, AppConfig.notificationBadgeEnabled);
        AppConfig.notificationBadgeEnabled = enabled;
        addSwitch("Notification badges on app icons", enabled, (button, checked) -> {
            AppConfig.notificationBadgeEnabled = checked;
            PrefsStore.getDefault().putBoolean(PREF_NOTIFICATION_BADGES, checked);
            // Checked on every toggle, so switching badges on without access brings up the guide
            // at once; switching them off shows nothing.
            askForAccess();
        });
        askForAccess();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MessagePermissionHelper.onRequestPermissionsResult(requestCode);
    }

    private void askForAccess() {
        if (AppConfig.notificationBadgeEnabled && !NotificationCleanerUtils.isNotificationAccessGranted(this)) {
            GuideManager.getInstance().show(this, GuideManager.GuideType.NOTIFICATION_AUTHORIZE);
        }
    }
}
