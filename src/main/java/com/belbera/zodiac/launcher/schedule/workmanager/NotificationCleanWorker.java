/*
 * Tracks and runs delayed "clean" work for individual notifications. A static map ties each
 * notification id to its scheduled work UUID. registerNotificationWork should be called after the
 * work is scheduled so that cancelNotificationWork can later find and cancel it. When the work
 * runs, doWork drops the entry and broadcasts to NotificationReceiver with the notification id.
 */
package com.belbera.zodiac.launcher.schedule.workmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.belbera.zodiac.launcher.LauncherApplication;
import com.belbera.zodiac.launcher.notification.NotificationReceiver;
import com.priledor.style.picscollage.AppWorker;
import com.priledor.style.picscollage.NotificationListenerTracker;
import com.priledor.style.picscollage.WorkScheduler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NotificationCleanWorker extends AppWorker {

    // Maps a notification id to the id of its pending clean work, so that work can be cancelled
    @SuppressLint("UseSparseArrays")
    private static Map<Integer, UUID> PENDING_WORK_IDS = Collections.synchronizedMap(new HashMap<>(4));

    @Override
    public Result doWork() {
        int id = getInputData().getInt("data_key_notification_id", -1);
        // -1 is the default returned when the input lacks the id key, so missing input is reported
        // as a failure.
        if (id == -1) {
            return Result.FAILURE;
        }
        // The entry is removed first, so a later cancel for this id does not try to cancel work
        // that is already running.
        PENDING_WORK_IDS.remove(id);
        Context context = LauncherApplication.getContext();
        Intent i = new Intent(context, NotificationReceiver.class);
        i.setAction("action_boost_plus_longtime_no_clear");
        i.putExtra("auto_collapse", false);
        i.putExtra("notification_id", id);
        // The data URI is built from the id, so broadcasts for different notifications carry
        // different data.
        i.setData(NotificationListenerTracker.uriForId(id));
        context.sendBroadcast(i);
        return Result.SUCCESS;
    }

    public static void cancelNotificationWork(int id) {
        UUID workId = PENDING_WORK_IDS.get(id);
        if(workId != null) {
            WorkScheduler.getInstance().cancelWorkById(workId);
        }
        PENDING_WORK_IDS.remove(id);
    }

    public static void registerNotificationWork(int id, UUID workId) {
        PENDING_WORK_IDS.put(id, workId);
    }
   
}
