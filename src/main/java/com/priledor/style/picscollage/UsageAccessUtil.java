/*
 * Checks for and requests the usage-stats access that Android grants through the app-ops system,
 * then shows an overlay tip after opening the settings screen.
 */
package com.priledor.style.picscollage;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

public class UsageAccessUtil {
    public static boolean hasUsageAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                PackageManager packageManager = BaseApplication.getContext().getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(BaseApplication.getContext().getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager)BaseApplication.getContext().getSystemService(Context.APP_OPS_SERVICE);
                // Only MODE_ALLOWED counts as granted, so MODE_DEFAULT or MODE_IGNORED report no
                // access; below API 21 access is assumed.
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
                return (mode == AppOpsManager.MODE_ALLOWED);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        } else {
            return true;
        }
    }

    public static void requestUsageAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !hasUsageAccess()) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            BaseApplication.getContext().startActivity(intent);
            // The tip is added after the settings activity is launched; type 1 selects its text.
            PermissionTipManager.getInstance().showTip(1);
        }
    }


}
