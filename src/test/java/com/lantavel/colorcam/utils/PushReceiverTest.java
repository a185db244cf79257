package com.lantavel.colorcam.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.LocalNotificationBean;
import com.priledor.style.picscollage.LocalNotificationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** start-30: the unlock broadcast to PushReceiver posts one pending local push, at most one a day. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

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
        AppContext2.context = app;
        LocalNotificationManager manager = LocalNotificationManager.getInstance();
        manager.register(PushReceiver.class, null, null, false, false, 0, false);
        manager.schedule(bean("aries"));
        manager.schedule(bean("leo"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        app.sendBroadcast(new Intent(app, PushReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(nm).size());
        assertEquals("Today aries", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString());

        nm.cancelAll();
        app.sendBroadcast(new Intent(app, PushReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).size());
    }
}
