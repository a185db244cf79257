/*
 * A lazily created singleton wraps WorkTaskManager to queue background workers and keeps per-tag
 * done flags in a preferences store. Most one-time requests go under unique names with REPLACE, so
 * scheduling the same name again replaces the earlier request. Theme badge work, periodic or
 * delayed, carries the tag worker_init_tag. This lets ensureWorkersScheduled cancel it and
 * schedule it afresh once, guarded by a stored done flag.
 */
package com.priledor.style.picscollage;

import android.content.ComponentName;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;

import com.belbera.zodiac.launcher.LauncherApplication;
import com.belbera.zodiac.launcher.schedule.workmanager.GDPRNotificationWorker;
import com.belbera.zodiac.launcher.schedule.workmanager.NotificationCleanWorker;
import com.belbera.zodiac.launcher.schedule.workmanager.UpdateFeatureIconWorker;
import com.belbera.zodiac.launcher.schedule.workmanager.UpdateThemeBadgeDelayWorker;
import com.belbera.zodiac.launcher.schedule.workmanager.UpdateThemeBadgeWorker;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class WorkScheduler {
    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile WorkScheduler instance;
    private WorkTaskManager workManager;
    private PrefsStore preferences;

    private WorkScheduler() {
        // The manager is initialized with the application context and a scheduler limit of 50
        // before its instance is fetched on the next line.
        WorkTaskManager.initialize(LauncherApplication.getContext(), new WorkConfig.Builder().setMaxSchedulerLimit(
                50).build());
        workManager = WorkTaskManager.getInstance();
        preferences = PrefsStore.getInstance(AppContext.PREFS_NAME);
    }

    public static WorkScheduler getInstance() {
        if (instance == null) {
            synchronized (WorkScheduler.class) {
                if (instance == null) {
                    instance = new WorkScheduler();
                }
            }
        }
        return instance;
    }

    public void setWorkerDone(String tag) {
        // Keys join a prefix and the tag, so tag worker_init_tag is stored as
        // work_manager_worker_worker_init_tag.
        preferences.putBoolean("work_manager_worker_" + tag, true);
    }

    public boolean isWorkerDone(String tag) {
        return preferences.getBoolean("work_manager_worker_" + tag, false);
    }

    public void clearWorkerDone(String tag) {
        // Once the key is removed, isWorkerDone falls back to false, which lets
        // ensureWorkersScheduled run again.
        preferences.remove("work_manager_worker_" + tag);
    }

    public void scheduleFeatureIconUpdate(
            ComponentName componentName, String workName, String iconUrl, long delay) {
        Data data = new Data.Builder()
                .putString("feature_Icon_url", iconUrl)
                .putString("feature_package_name",
                        componentName.getPackageName())
                .putString("feature_class_name", componentName.getClassName())
                .putString("key_worker_name", workName).build();
        OneTimeWorkRequest workRequest =
                new WorkRequestBuilder(UpdateFeatureIconWorker.class).setInterval(
                        delay, TimeUnit.MILLISECONDS).setInputData(data).build();
        // The unique name includes workName, so each feature icon has its own slot, and a second
        // call with the same workName replaces the pending request.
        workManager.beginUniqueWork("update_feature_icon_" + workName, UniqueWorkPolicy.REPLACE,
                workRequest).enqueue();
    }

    public void scheduleThemeBadgeUpdate() {
        PeriodicWorkRequest badgeRequest = new WorkRequestBuilder(
                UpdateThemeBadgeWorker.class).setInterval2(1L, TimeUnit.DAYS).setTag("worker_init_tag").buildPeriodic();
        // This uses plain enqueue rather than a unique name, so repeated calls are not merged by
        // name, and ensureWorkersScheduled cancels the tag first.
        workManager.enqueue(badgeRequest);
    }

    public void ensureWorkersScheduled() {
        // The flag is set first, then existing tagged work is cancelled, then badge work is
        // scheduled, so later calls skip all three steps until clearWorkerDone is called with this
        // tag.
        if (!isWorkerDone("worker_init_tag")) {
            setWorkerDone("worker_init_tag");
            cancelWorkByTag("worker_init_tag");
            scheduleThemeBadgeIfDue();
        }
    }

    public void cancelWorkByTag(String tag) {
        workManager.cancelAllWorkByTag(tag);
    }

    public void cancelWorkById(UUID workId) {
        workManager.cancelWorkById(workId);
    }

    public void scheduleNotificationClean(int notificationId, long delay) {
        // Work already registered for this notification id is cancelled before the new request's
        // UUID is registered.
        NotificationCleanWorker.cancelNotificationWork(notificationId);
        Data data = new Data.Builder()
                .putInt("data_key_notification_id", notificationId)
                .build();
        OneTimeWorkRequest workRequest =
                new WorkRequestBuilder(NotificationCleanWorker.class).setInterval(
                        delay, TimeUnit.MILLISECONDS).setInputData(data).build();
        // Registration follows build so that the request id exists, and it comes before enqueue.
        NotificationCleanWorker.registerNotificationWork(notificationId, workRequest.getId());
        workManager.beginUniqueWork("notification" + notificationId, UniqueWorkPolicy.REPLACE,
                workRequest).enqueue();
    }

    public void scheduleGdprNotification(long delay) {
         OneTimeWorkRequest gdprWorkRequest =
                new WorkRequestBuilder(GDPRNotificationWorker.class).setInterval(
                        delay, TimeUnit.MILLISECONDS).build();
        workManager.beginUniqueWork("GDPR_NOTIFICATION", UniqueWorkPolicy.REPLACE,
                gdprWorkRequest).enqueue();
    }

    private void scheduleDelayedThemeBadge(long delay) {
        // It is tagged like the periodic request so that cancelWorkByTag with worker_init_tag also
        // removes this delayed one.
        OneTimeWorkRequest theme_badge =
                new WorkRequestBuilder(UpdateThemeBadgeDelayWorker.class).setInterval(
                        delay, TimeUnit.MILLISECONDS).setTag("worker_init_tag").build();
        workManager.beginUniqueWork("delay_update_theme_badge", UniqueWorkPolicy.REPLACE, theme_badge).enqueue();
    }

    // Starts the periodic badge work now, or a one-time delayed worker if a delay remains.
    private void scheduleThemeBadgeIfDue() {
        // A delay of 0 or below, such as -5000, schedules the daily work now, while 3600000 queues
        // the delayed worker to run after one hour.
        long delay = TimeParser.getBadgeUpdateDelay();
        if (delay <= 0) {
            scheduleThemeBadgeUpdate();
        } else {
            scheduleDelayedThemeBadge(delay);
        }
    }
}
