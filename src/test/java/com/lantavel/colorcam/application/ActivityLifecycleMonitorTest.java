package com.lantavel.colorcam.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.BadgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * start-31: the re-engagement alarm (AddBadgeReceiver) adds 1 to the launcher icon's badge, sent
 * to the home app as BADGE_COUNT_UPDATE for the launcher activity; opening the app clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleMonitorTest {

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
        AppContext2.context = app;
        app.sendBroadcast(new Intent(app, ActivityLifecycleMonitor.AddBadgeReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lastCount(app));
        app.sendBroadcast(new Intent(app, ActivityLifecycleMonitor.AddBadgeReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, lastCount(app));
        BadgeManager.resetBadge(app);
        assertEquals(0, lastCount(app));
    }
}
