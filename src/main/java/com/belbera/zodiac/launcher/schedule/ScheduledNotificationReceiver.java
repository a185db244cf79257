/*
 * Posts the consent notification when a scheduled broadcast tagged "job_value_gdpr_notification"
 * arrives, but only while consent has not been given. GDPRNotificationWorker sends that broadcast,
 * and onReceive routes it by its "job_tag" extra. showGdprNotification is static, so it needs only
 * a Context and can be called without a receiver instance. It builds the notification, posts it
 * under a fixed id on a channel it creates, and then logs an analytics event.
 */
package com.belbera.zodiac.launcher.schedule;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.GdprConsent;
import com.priledor.style.picscollage.NotificationBuilder;
import com.priledor.style.picscollage.NotificationHelper;
import com.priledor.style.picscollage.NotificationListenerTracker;
import com.priledor.style.picscollage.AppContextHolder;
import com.priledor.style.picscollage.SafeBroadcastReceiver;

/**
 * Receives scheduled job broadcasts and posts the matching notification.
 */
public class ScheduledNotificationReceiver extends SafeBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent carries no tag, so the receiver returns without doing anything.
        if (intent == null) {
            return;
        }

        // The tag picks the job to run; a tag that matches no case falls through the switch and
        // does nothing.
        String job = intent.getStringExtra("job_tag");
        switch (job) {
            case "job_value_gdpr_notification":
                // Consent is checked when the broadcast arrives, not when it was scheduled, so a
                // job that fires after the user consented posts nothing.
                if (!GdprConsent.isConsentGiven()) {
                    showGdprNotification(context);
                }
                break;
        }
    }

    public static void showGdprNotification(Context context) {
        NotificationListenerTracker tracker = NotificationListenerTracker.getInstance();
        // The notification's tap action comes from the shared tracker under the action name
        // "action_gdpr".
        PendingIntent contentIntent = tracker.createPendingIntent("action_gdpr", true, null);

        // With auto-cancel set, tapping the notification also dismisses it.
        NotificationBuilder.Builder builder = new NotificationBuilder.Builder(context, NotificationHelper.CHANNEL_ID)
                .setSmallIcon(R.drawable.aih)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(context.getString(R.string.dc2))
                .setContentText(context.getString(R.string.dc5))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setColor(Color.WHITE);

        // The fixed id 10010 ties every posting to the same notification slot. The channel name
        // and description are read through the application context rather than the one passed in.
        NotificationHelper.createAndRegisterNotification(10010, builder,
                NotificationHelper.createChannel(NotificationHelper.CHANNEL_ID,
                        AppContextHolder.getContext().getResources().getString(R.string.bf),
                        AppContextHolder.getContext().getResources().getString(R.string.bg)));

        // The event is logged after the notification is handed to the helper.
        Analytics.logEvent("GDPR_Notification_Shown");
    }

}
