/*
 * Checks two special permissions that the user grants in system settings: drawing over other apps,
 * and usage access through the app-ops service.
 */
package com.priledor.style.picscollage;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

/**
 * Special permissions the user grants in system settings: draw over other apps, usage access.
 */
public class SpecialPermissions {

    public static boolean canDrawOverlays(Context context) {
        // Before Android M the overlay permission is granted at install, so true is returned
        // without asking Settings.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean hasUsageAccess() {
        Context context = BaseApplication.getContext();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        // Only MODE_ALLOWED counts as granted. MODE_DEFAULT, MODE_IGNORED or MODE_ERRORED all
        // report false, as does a missing AppOpsManager.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
