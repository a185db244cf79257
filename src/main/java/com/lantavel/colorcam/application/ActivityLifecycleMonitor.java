/*
 * Watches every activity of the application through lifecycle callbacks that register installs. A
 * running count of created minus destroyed activities decides when to cancel or schedule a delayed
 * self-kill of the process, which runs on a main-thread handler and only when remote config
 * enables it. Resuming the main or album screen clears the app badge and re-arms an alarm that
 * later adds one badge through AddBadgeReceiver.
 */
package com.lantavel.colorcam.application;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.priledor.style.picscollage.ActivityClasses;
import com.priledor.style.picscollage.BadgeManager;
import com.priledor.style.picscollage.AssetConfig;

public class ActivityLifecycleMonitor {

    /**
     * Main-looper handler shared by scheduleKillSelf and cancelKillSelf, so removeCallbacks finds
     * the same runnable that postDelayed queued.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    static void onAllActivitiesClosed() {
        ActivityLifecycleMonitor.scheduleKillSelf();
    }

    static void onFirstActivityCreated() {
        ActivityLifecycleMonitor.cancelKillSelf();
    }

    /**
     * Created minus destroyed activities; 0 means no activity is alive. It only changes inside the
     * lifecycle callbacks, which run on the main thread.
     */
    private static int activityCount = 0;

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityCount++;
            // Reaching 1 means the app came back from having no activities, so any pending
            // self-kill is cancelled.
            if (activityCount == 1) {
                onFirstActivityCreated();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (isBadgeScreen(activity)) {
                BadgeManager.resetBadge(activity.getApplicationContext());
                Intent addBadgeIntent = new Intent(activity.getApplicationContext(), AddBadgeReceiver.class);
                // The fixed request code 1 with FLAG_UPDATE_CURRENT yields the same PendingIntent
                // each time, so AlarmManager.set replaces the previous alarm instead of adding
                // one; each resume pushes the badge time back.
                PendingIntent addBadgePendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), 1, addBadgeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                if (am != null) {
                    try {
                        // The delay comes from config in hours, default 48: 48 * 60 * 60 * 1000 =
                        // 172,800,000 ms added to the current wall-clock time.
                        am.set(AlarmManager.RTC_WAKEUP, (long) (AssetConfig.getFloat(48.0f, new String[]{"Application", "Badge", "ShowBadgeDelayInHours"}) * 60.0f * 60.0f * 1000.0f) + System.currentTimeMillis(), addBadgePendingIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityCount--;
            if (activityCount == 0) {
                onAllActivitiesClosed();
            }
        }
    };

    /**
     * The main or the album screen. ActivityClasses finds them by name; one missing from the build
     * is neither.
     */
    private static boolean isBadgeScreen(Activity activity) {
        try {
            return activity.getClass() == ActivityClasses.getMainActivityClass() || activity.getClass() == ActivityClasses.getAlbumActivityClass();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private static void cancelKillSelf() {
        handler.removeCallbacks(killSelfRunnable);
    }

    private static void scheduleKillSelf() {
        boolean startAutoKillTask = AssetConfig.getBoolean(false, new String[]{"Application", "FeatureRestriction", "AutoKillSelfInBackground", "enable"});

        if (startAutoKillTask) {
            // Kills the process 60 seconds after the last activity is destroyed, unless an
            // activity is created before then.
            handler.postDelayed(killSelfRunnable, 60000);
        }
    }

    private static Runnable killSelfRunnable = () -> {
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    public static class AddBadgeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BadgeManager.addBadge(context, 1);
        }
    }

}
