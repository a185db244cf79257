package com.priledor.style.picscollage;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

/**
 * Special accesses the tools need: usage access (to see which app is in front, for the app lock)
 * and the app's own settings page for permissions the user has refused for good.
 */
public final class UsageAccessChecker {

    private static volatile Boolean usageAccess;

    private UsageAccessChecker() {
    }

    private static boolean hasUsageAccess() {
        if (usageAccess == null) {
            Context context = BaseApplication.getContext();
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            usageAccess = appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        }
        return usageAccess;
    }

    /** Forgets the cached access state, so the next check asks the system again. */
    public static void refresh() {
        usageAccess = null;
    }

    public static boolean needsUsageAccess() {
        refresh();
        return !hasUsageAccess();
    }

    public static void openSettings(Activity activity) {
        refresh();
        try {
            activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } catch (Exception e) {
            ToastUtils.show("Usage access settings are not available");
        }
    }

    /** Opens the app's settings page, where a permission refused for good can be granted. */
    public static void showSettingsGuide(Activity activity, boolean newTask) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show("App settings are not available");
        }
    }

    public static void handlePermissionDenied() {
        ToastUtils.show("Permission denied");
    }
}
