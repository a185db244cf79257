/*
 * Starts the cleaner through NotificationCleanerUtils.startNotificationActivity with the source
 * BoostTip and checks that this launches the guide activity. Built from that intent without
 * notification access, the guide sends the user to the system listener settings. After
 * enabled_notification_listeners names a component in this app's package, a pause and resume make
 * the guide open the blocked list. The blocked list carries the source in EXTRA_START_FROM, and
 * the guide finishes.
 */
package com.belbera.zodiac.launcher.notificationcleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.NotificationCleanerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** job tools-18: without notification access the guide sends the user to the system page; once granted it opens the blocked list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NotificationGuideActivityTest {

    @Test
    public void guideAsksForAccessThenOpensBlockedNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        // No listener access has been granted yet in this run, so the guide path is taken.
        NotificationCleanerUtils.startNotificationActivity(app, "BoostTip");
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationGuideActivity.class.getName(), guide.getComponent().getClassName());

        ActivityController<NotificationGuideActivity> controller = Robolectric.buildActivity(NotificationGuideActivity.class, guide).setup();
        NotificationGuideActivity activity = controller.get();
        // Without access, the guide's first start is the system page for notification listener
        // settings.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // An entry under this app's package is what the guide accepts as access granted.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.example.Listener");
        // Pause and resume model the user returning from the system page; the guide checks access
        // again at this point.
        controller.pause().resume();
        Intent blocked = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationBlockedActivity.class.getName(), blocked.getComponent().getClassName());
        // The source given at the start is passed through to the blocked list.
        assertEquals("BoostTip", blocked.getStringExtra("EXTRA_START_FROM"));
        assertTrue(activity.isFinishing());
    }
}
