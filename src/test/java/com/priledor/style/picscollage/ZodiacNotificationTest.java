/*
 * Checks the daily zodiac reminder end to end. The scheduler sets a repeating wake-up alarm only
 * when the remote config's ZodiacContent turns it on, and the receiver that the alarm targets
 * posts a local notification through the process-wide LocalNotificationManager. Remote config is
 * set per test through TestRemoteConfig and cleared after each test. The chosen sign lives in
 * static ZodiacHelper state, which the second test resets first. With no sign the note asks for
 * one; once PISCES is chosen, the configured title and message templates get the sign's name in
 * their %s slots.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.lantavel.colorcam.application.ZodiacNotificationBroadcastReceiver;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/** fun-09: the daily 07:00 zodiac alarm and the notification its receiver posts, with a sign or asking for one. */
@RunWith(RobolectricTestRunner.class)
public class ZodiacNotificationTest {

    /**
     * Writes the map under the nested path Application, LocalNotifications, ZodiacContent, where
     * the scheduler and receiver read their settings.
     */
    private static void setConfig(Map<String, Object> zodiacContent) {
        TestRemoteConfig.set(zodiacContent, "Application", "LocalNotifications", "ZodiacContent");
    }

    @After
    public void tearDown() {
        // Clears remote config so that one test's enable flag or texts do not reach the next test.
        TestRemoteConfig.clear();
    }

    @Test
    @Config(application = BaseApplication.class) // no other alarm of the app's start
    public void alarmIsSetForNextSevenOClockOnlyWhenEnabled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // With no config set, scheduling sets no alarm, so the alarm queue is still empty.
        ZodiacNotificationScheduler.scheduleDaily();
        assertNull(alarms.getNextScheduledAlarm());

        Map<String, Object> content = new HashMap<>();
        content.put("ZodiacNotificationEnable", true);
        setConfig(content);
        ZodiacNotificationScheduler.scheduleDaily();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // 24L * 60 * 60 * 1000 = 86,400,000 ms, which is one day, so the alarm repeats daily.
        assertEquals(24L * 60 * 60 * 1000, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // The trigger is strictly after now and at most one day ahead, so it is the next 07:00,
        // either today or tomorrow.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() <= 24L * 60 * 60 * 1000);
        // The alarm's PendingIntent must name the receiver class, or the notification path below
        // would never run.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ZodiacNotificationBroadcastReceiver.class.getName(), fired.getComponent().getClassName());
    }

    @Test
    public void receiverPostsTheChosenSignsNotification() throws Exception {
        Map<String, Object> common = new HashMap<>();
        common.put("ActionType", "Zodiac");
        Map<String, Object> settled = new HashMap<>();
        settled.put("Title", "Today for %s");
        settled.put("Message", "Read what %s brings");
        Map<String, Object> content = new HashMap<>();
        content.put("ZodiacNotification", common);
        content.put("ZodiacSettledText", settled);
        setConfig(content);
        ReflectionHelpers.setStaticField(ZodiacHelper.class, "prepared", false); // no earlier test's sign (a static)
        Context context = RuntimeEnvironment.getApplication();

        List<LocalNotificationBean> before = LocalNotificationManager.getInstance().getPendingList();
        // Counts the notes already pending, because the manager is shared by the whole process and
        // earlier tests may have left items; a null list counts as zero.
        int already = before == null ? 0 : before.size();
        // An intent without the send extra must post nothing, so the pending count stays the same.
        new ZodiacNotificationBroadcastReceiver().onReceive(context, new Intent("other"));
        assertEquals(already, sizeOf(LocalNotificationManager.getInstance().getPendingList()));

        // No sign yet: the note asks for one, and the app's filter lets it through.
        Intent alarm = new Intent(context, ZodiacNotificationBroadcastReceiver.class)
                .putExtra("EXTRA_SEND_NOTIFICATION_KEY", "SEND_ZODIAC_NOTIFICATION");
        new ZodiacNotificationBroadcastReceiver().onReceive(context, alarm);
        List<LocalNotificationBean> pending = LocalNotificationManager.getInstance().getPendingList();
        // The newest note is the last one in the list.
        LocalNotificationBean posted = pending.get(pending.size() - 1);
        assertEquals(context.getString(R.string.zodiac_select_your_sign), posted.getTitle());
        // pickNotification returns this same object, which shows the app's filter accepts the
        // ask-for-a-sign note.
        assertSame(posted, LocalNotificationManager.getInstance().pickNotification(List.of(posted)));
        // The count check after the next post expects already + 1, not + 2, so marking this note
        // shown must take it off the pending list.
        LocalNotificationManager.getInstance().markShown(posted);

        ZodiacHelper.setSelectedSign(ZodiacData.ZodiacSign.PISCES);
        new ZodiacNotificationBroadcastReceiver().onReceive(context, alarm);
        pending = LocalNotificationManager.getInstance().getPendingList();
        assertEquals(already + 1, pending.size());
        posted = pending.get(pending.size() - 1);
        // The template "Today for %s" with PISCES gives "Today for PISCES": the enum's name fills
        // the slot.
        assertEquals("Today for PISCES", posted.getTitle());
        assertEquals("Read what PISCES brings", posted.getBody());
        // The manager is one per process: leave it as it was found.
        LocalNotificationManager.getInstance().markShown(posted);
    }

    /**
     * A null list counts as empty, the same way the count was taken at the start of the receiver
     * test.
     */
    private static int sizeOf(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
