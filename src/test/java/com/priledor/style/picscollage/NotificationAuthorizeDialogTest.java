package com.priledor.style.picscollage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.badge.BadgeSettingsActivity;
import com.belbera.zodiac.launcher.settings.LauncherSettingsActivity;
import com.belbera.zodiac.launcher.notificationcleaner.activity.NotificationGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * job tools-21: the launcher settings' unread-message row opens the badge settings; badges on but
 * no notification access, a dialog asks, whose button asks for the message and call-log permissions
 * and, when the user allows them, opens the notification-access guide.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationAuthorizeDialogTest {

    @Test
    public void authorizeButtonOpensTheAccessGuide() {
        Application app = RuntimeEnvironment.getApplication();
        LauncherSettingsActivity settings = Robolectric.buildActivity(LauncherSettingsActivity.class).setup().get();
        shadowOf(settings).clearNextStartedActivities();
        settings.findViewById(R.id.vg).performClick();
        Intent badges = shadowOf(settings).getNextStartedActivity();
        BadgeSettingsActivity badgeSettings = Robolectric.buildActivity(BadgeSettingsActivity.class, badges).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.o9), ((android.widget.TextView) dialog.findViewById(R.id.a1v)).getText().toString());

        LauncherTestSupport.assertShows(dialog.findViewById(R.id.a1v));
        // Without the message and call-log permissions the button asks for them.
        LauncherTestSupport.tap(dialog.findViewById(R.id.u9));
        assertArrayEquals(new String[]{Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG},
                shadowOf(badgeSettings).getLastRequestedPermission().requestedPermissions);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());

        // The user allows both: on that answer the dialog's checks lead on to the access guide.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG);
        shadowOf(badgeSettings).receiveResult(ask, android.app.Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}));
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("unread_message_desktop_tip", guide.getStringExtra("EXTRA_START_FROM"));
    }
}
