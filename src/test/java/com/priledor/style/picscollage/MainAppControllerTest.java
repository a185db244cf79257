package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lantavel.colorcam.application.RecordMediaEventReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * desktop-22 / desktop-23 / desktop-21: the camera library's start in the main process sets the
 * daily 17:00 media alarm; Home pressed (system dialogs closed for "homekey") is logged as a quit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MainAppControllerTest {

    @Test
    public void mainProcessStartSetsDailyAlarmAndHomeKeyIsLoggedAsQuit() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        MainAppController controller = MainAppController.getInstance();
        controller.onApplicationCreate(app);
        controller.registerLogListener(new TrackerEventLogger.Tracker() {
            @Override
            public void sendEvent(String event, String... params) {
                events.add(event + (params.length > 1 ? ":" + params[1] : ""));
            }

            @Override
            public boolean isEnabled(String event) {
                return true;
            }
        });
        assertTrue(MainAppController.launched);

        // desktop-23: a repeating daily alarm at the next 17:00 for RecordMediaEventReceiver.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent target = a.operation == null ? null : shadowOf(a.operation).getSavedIntent();
            if (target != null && target.getComponent() != null
                    && RecordMediaEventReceiver.class.getName().equals(target.getComponent().getClassName())) {
                alarm = a;
            }
        }
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(17, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() - 1000);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();

        // desktop-21: Home pressed is logged as leaving the app; other reasons are not.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!events.contains("quit_app:home"));
        // (the clock moves past the double-press window the home key is filtered with)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("quit_app:home"));

        // The daily alarm's receiver records the day's media.
        new RecordMediaEventReceiver().onReceive(app, fired);
        assertTrue(events.contains("Media_Daily_Record:0"));
    }
}
