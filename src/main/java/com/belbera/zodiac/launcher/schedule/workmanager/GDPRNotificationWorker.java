/*
 * Runs as a work-manager job that sends an explicit broadcast tagged "job_value_gdpr_notification"
 * to ScheduledNotificationReceiver. It reports success once the broadcast is sent, whether or not
 * the receiver shows anything.
 */
package com.belbera.zodiac.launcher.schedule.workmanager;

import android.content.Context;
import android.content.Intent;

import com.belbera.zodiac.launcher.LauncherApplication;
import com.belbera.zodiac.launcher.schedule.ScheduledNotificationReceiver;
import com.priledor.style.picscollage.AppWorker;

public class GDPRNotificationWorker extends AppWorker{
    @Override
    public Result doWork() {
        Context context = LauncherApplication.getContext();
        Intent i = new Intent(context, ScheduledNotificationReceiver.class);
        i.putExtra("job_tag", "job_value_gdpr_notification");
        context.sendBroadcast(i);
        return Result.SUCCESS;
    }
}
