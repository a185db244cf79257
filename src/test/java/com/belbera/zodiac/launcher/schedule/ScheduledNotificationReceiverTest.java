/*
 * Sends ScheduledNotificationReceiver broadcasts carrying a job_tag extra and checks through the
 * shadow NotificationManager which of them post notification 10010. setUp gives the device a
 * German SIM country before any broadcast. fire runs the main looper after each send, so the
 * receiver has finished before the notifications are counted.
 */
package com.belbera.zodiac.launcher.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.GdprConsent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * start-16: the scheduled GDPR job posts reminder 10010 (its tap sends action_gdpr) while a GDPR
 * user has not answered; once consent is given, or for another job, nothing is posted.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledNotificationReceiverTest {
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        // A SIM country of "de" makes this a GDPR user, the case in which the reminder is posted.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void fire(String job) {
        app.sendBroadcast(new Intent(app, ScheduledNotificationReceiver.class).putExtra("job_tag", job));
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reminderOnlyWhileConsentMissing() {
        fire("other_job");
        // An unrelated job tag posts nothing.
        assertEquals(0, shadowOf(nm).size());

        fire("job_value_gdpr_notification");
        Notification notification = shadowOf(nm).getNotification(10010);
        assertNotNull(notification);
        assertEquals("action_gdpr", shadowOf(notification.contentIntent).getSavedIntent().getAction());

        // Clearing first means that a count of 0 afterwards can only come from nothing new being
        // posted.
        nm.cancelAll();
        GdprConsent.setAccepted(true);
        fire("job_value_gdpr_notification");
        assertEquals(0, shadowOf(nm).size());
    }
}
