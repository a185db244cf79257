package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The app's launches and sessions, as app lock and the prompts count them. The first activity
 * created in a process counts one launch; a session runs from the first started activity to
 * the moment none is started any more (BaseApplication posts its start and end on the event bus,
 * "hs.app.session.SESSION_START" / "hs.app.session.SESSION_END"). App lock remembers which
 * session was unlocked by the session id (its "user id"). Counts live in the "app_session"
 * preferences.
 */
public class AppLockConfig {
    private static final Set<Activity> started = Collections.newSetFromMap(new IdentityHashMap<>());
    private static boolean launchCounted;

    private static SharedPreferences prefs() {
        return BaseApplication.getContext().getSharedPreferences("app_session", Context.MODE_PRIVATE);
    }

    public static synchronized void activityCreated(Activity activity) {
        if (!launchCounted) {
            launchCounted = true;
            SharedPreferences prefs = prefs();
            SharedPreferences.Editor editor = prefs.edit().putInt("launch_count", prefs.getInt("launch_count", 0) + 1);
            if (!prefs.contains("first_launch_time")) {
                editor.putLong("first_launch_time", System.currentTimeMillis());
            }
            editor.apply();
        }
    }

    public static synchronized void activityDestroyed(Activity activity) {
        started.remove(activity);
    }

    public static void activityStarted(Activity activity) {
        boolean sessionStart;
        synchronized (AppLockConfig.class) {
            activityCreated(activity);
            sessionStart = started.isEmpty() && started.add(activity);
            if (!sessionStart) {
                started.add(activity);
            } else {
                SharedPreferences prefs = prefs();
                prefs.edit().putInt("session_id", prefs.getInt("session_id", 0) + 1)
                        .putInt("session_count", prefs.getInt("session_count", 0) + 1).apply();
            }
        }
    }

    /** backPressed tells whether the activity was left with Back. */
    public static void activityStopped(Activity activity, boolean backPressed) {
        synchronized (AppLockConfig.class) {
            started.remove(activity);
        }
    }

    public static int getLaunchCount() {
        return prefs().getInt("launch_count", 0);
    }

    public static int getAppLaunchCount() {
        return getLaunchCount();
    }

    public static long getFirstLaunchTime() {
        return prefs().getLong("first_launch_time", System.currentTimeMillis());
    }

    public static int getSessionId() {
        return prefs().getInt("session_id", 0);
    }

    public static int getSessionCount() {
        return prefs().getInt("session_count", 0);
    }

    /** The session that is running now (app lock's user). */
    public static int getUserId() {
        return getSessionId();
    }

    public static int getCurrentUserId() {
        return getSessionId();
    }
}
