package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Starts activities from any context: a new task is added when the context is not an activity,
 * and a missing target or refused start is logged instead of crashing.
 */
public final class ActivityLauncher {

    private static final String TAG = "ActivityLauncher";

    private ActivityLauncher() {
    }

    /** Returns whether the activity was started. */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.w(TAG, "Cannot start " + intent + ": " + e);
            return false;
        }
    }

    public static void startActivity(Context context, Intent intent) {
        startActivitySafely(context, intent);
    }

    public static void startActivity(Context context, Class<?> activityClass) {
        startActivitySafely(context, new Intent(context, activityClass));
    }

    public static void start(Context context, Intent intent) {
        startActivitySafely(context, intent);
    }

    public static void start(Context context, Class<?> activityClass) {
        startActivitySafely(context, new Intent(context, activityClass));
    }

    /** Opens a link (web page or deep link). */
    public static void start(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        startActivitySafely(BaseApplication.getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    public static void launch(Context context, Intent intent) {
        startActivitySafely(context, intent);
    }

    /** Opens a settings page by action; withPackage adds this app's package as the data URI. */
    public static void launch(Context context, String action, boolean withPackage) {
        Intent intent = new Intent(action);
        if (withPackage) {
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        startActivitySafely(context, intent);
    }

    public static void launchAction(Context context, String action, boolean withPackage) {
        launch(context, action, withPackage);
    }

    /** Mobile network settings, or the wireless settings where there are none. */
    public static void launchMobileNetworkSettings(Context context) {
        if (!startActivitySafely(context, new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS))) {
            startActivitySafely(context, new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }
}
