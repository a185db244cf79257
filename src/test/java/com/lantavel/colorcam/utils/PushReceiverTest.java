/*
 * Schedules two local pushes on the process-wide notification manager, registered with
 * PushReceiver, then sends an unlock broadcast. The test checks that nothing is posted before 3 s,
 * that exactly the first scheduled push is posted at 3 s, and that a second unlock the same day
 * posts nothing. The manager's pending list is emptied after the test because the singleton
 * outlives it.
 */
package com.lantavel.colorcam.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belbera.zodiac.launcher.HostShadows;
import com.priledor.style.picscollage.LocalNotificationBean;
import com.priledor.style.picscollage.LocalNotificationManager;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * start-30: in the work process, the screen's unlock (USER_PRESENT) calls PushReceiver 3 s later, which posts one
 * pending local push, at most one a day.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    /**
     * A class rule sets up the "work" process once for every test in this class.
     */
    @ClassRule
    public static final ExternalResource WORK_PROCESS = HostShadows.startIn("work");

    /**
     * Each push gets a title of "Today " plus its name, so the posted notification shows which
     * bean was chosen.
     */
    private static LocalNotificationBean bean(String name) {
        Map<String, Object> config = new HashMap<>();
        config.put("Title", "Today " + name);
        config.put("ActionType", "zodiac");
        config.put("ActionName", name);
        return new LocalNotificationBean(config);
    }

    @After
    public void tearDown() throws Exception {
        // The manager is a process singleton: leave no pending push behind for other tests.
        java.lang.reflect.Field scheduled = LocalNotificationManager.class.getDeclaredField("scheduled");
        scheduled.setAccessible(true);
        ((java.util.List<?>) scheduled.get(LocalNotificationManager.getInstance())).clear();
    }

    @Test
    public void unlockPostsOnePushADay() {
        Application app = RuntimeEnvironment.getApplication();
        // PushReceiver runs in the main process, where the app registers it and schedules the pushes.
        LocalNotificationManager manager = LocalNotificationManager.getInstance();
        // Registration ties the manager to PushReceiver and must come before the pushes are
        // scheduled.
        manager.register(PushReceiver.class, null, null, false, false, 0, false);
        manager.schedule(bean("aries"));
        // Scheduling order matters: "aries" is first and is the one expected to be posted.
        manager.schedule(bean("leo"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // At 2900 ms the 3 s delay has not run out, so no notification exists yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, shadowOf(nm).size());
        // Another 100 ms brings the total to 3000 ms, when the receiver posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, shadowOf(nm).size());
        assertEquals("Today aries", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString());

        // Cancelling everything empties the shade, so the next count starts from zero while "leo"
        // stays pending.
        nm.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A full 3 s after the second unlock still posts nothing, because one push has already
        // been posted today.
        assertEquals(0, shadowOf(nm).size());
    }
}
