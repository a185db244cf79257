package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * job tools-22: the home screen's badge tip starts the badge provider; the notification listener's
 * report of active notifications then becomes badge updates for the apps with an icon.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationBadgeProviderTest {

    @Test
    public void notificationReportUpdatesBadgesOfLauncherApps() {
        Application app = RuntimeEnvironment.getApplication();
        LauncherTestSupport.addLauncherActivity("com.example.mail");
        LauncherTestSupport.launcher().setup();
        shadowOf(Looper.getMainLooper()).idle();
        final int[] updates = {0};
        EventReceiver counter = (event, data) -> updates[0]++;
        EventBus.register("feature_tracker_changed", counter);

        Intent event = new Intent("com.belbera.zodiac.launcher.ACTION_NOTIFICATION_EVENT");
        // Two notifications of the mail app, one of an app without an icon (no badge for it).
        event.putExtra("notification_extra", new ArrayList<>(Arrays.asList("com.example.mail", "com.example.mail", "com.example.sync")));
        event.putExtra("notification_package", "com.example.mail");
        app.sendBroadcast(event);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, updates[0]);
        EventBus.unregister(counter);
    }
}
