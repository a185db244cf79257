/*
 * Robolectric tests of the launcher-icon badge. lastCount reads the newest broadcast the
 * application sent, checks its action and launcher class, and returns its count. The first test
 * sends two broadcasts to the alarm's receiver and expects counts of 1 and then 2. The second test
 * adds 3 to the badge and opens the main screen, then expects the count back at 0. It also finds
 * the alarm aimed at AddBadgeReceiver and checks that it fires 47 to 48 hours later.
 */
package com.lantavel.colorcam.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.BadgeManager;
import com.priledor.style.picscollage.CameraFragmentTest;
import com.priledor.style.picscollage.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/**
 * start-31: the re-engagement alarm (AddBadgeReceiver) adds 1 to the launcher icon's badge, sent
 * to the home app as BADGE_COUNT_UPDATE for the launcher activity; opening the main screen clears
 * it and sets that alarm again, 48 h later.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleMonitorTest {

    /**
     * Only the last broadcast is read, so call this right after the action under test; -1 means
     * the count extra was absent, and an empty list throws at get(-1).
     */
    private static int lastCount(Application app) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", last.getAction());
        assertEquals("com.priledor.style.picscollage.SplashActivity", last.getStringExtra("badge_count_class_name"));
        return last.getIntExtra("badge_count", -1);
    }

    @Test
    public void alarmAddsToTheIconBadge() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        app.sendBroadcast(new Intent(app, ActivityLifecycleMonitor.AddBadgeReceiver.class));
        // Runs the receiver, which Robolectric delivers on the main looper, before the sent
        // broadcasts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lastCount(app));
        app.sendBroadcast(new Intent(app, ActivityLifecycleMonitor.AddBadgeReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // The second broadcast yields 2, so the count is kept between alarms rather than reset.
        assertEquals(2, lastCount(app));
    }

    @Test
    public void openingTheMainScreenClearsTheBadgeAndSetsTheAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        BadgeManager.addBadge(app, 3);
        CameraFragmentTest.glEs2();
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(0, lastCount(app));
        // Stays null if no alarm targets the receiver, and the subtraction below would then throw.
        ShadowAlarmManager.ScheduledAlarm badgeAlarm = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms()) {
            // Alarms without a PendingIntent are skipped; getSavedIntent returns the intent the
            // PendingIntent was made from.
            Intent target = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            // Matched by the component's class name; if several alarms match, the last one wins.
            if (target != null && target.getComponent() != null && ActivityLifecycleMonitor.AddBadgeReceiver.class
                    .getName().equals(target.getComponent().getClassName())) {
                badgeAlarm = alarm;
            }
        }
        // Integer division floors the hours: a trigger 48 h ahead, set a few milliseconds before
        // now, gives 47.99… hours and so 47, hence the range 47 to 48.
        long inHours = (badgeAlarm.getTriggerAtMs() - System.currentTimeMillis()) / 3_600_000L;
        assertTrue(inHours >= 47 && inHours <= 48);
    }
}
