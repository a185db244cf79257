/*
 * Reads this app's own package record from the package manager, through the application context,
 * and returns its version name or code. Each getter queries the package manager again on every
 * call.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** This app's installed version. */
public final class VersionInfo {

    private VersionInfo() {
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo() {
        Context context = BaseApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, null is returned, and the getters turn that into "" and
            // 0.
            return null;
        }
    }
}
