package com.tormerio.device.clean.junk.cache.nonapp.commonrule;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * An APK file found on the storage, next to the version of its app that is installed (if any):
 * isInstalled() whether its app is installed, getApkVersionName()/getApkVersionCode() the file's
 * version name and code, getInstalledVersionName()/getInstalledVersionCode() the installed app's
 * version name and code.
 */
public class HSApkInfo {

    private final boolean installed;
    private final String apkVersionName;
    private final int apkVersionCode;
    private final String installedVersionName;
    private final int installedVersionCode;

    /** Reads the APK at apkPath and the installed app of the same package. */
    @SuppressWarnings("deprecation")
    public HSApkInfo(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo apk = pm.getPackageArchiveInfo(apkPath, 0);
        PackageInfo app = null;
        if (apk != null) {
            try {
                app = pm.getPackageInfo(apk.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                app = null;
            }
        }
        apkVersionName = apk == null ? null : apk.versionName;
        apkVersionCode = apk == null ? 0 : apk.versionCode;
        installed = app != null;
        installedVersionName = app == null ? null : app.versionName;
        installedVersionCode = app == null ? 0 : app.versionCode;
    }

    public boolean isInstalled() {
        return installed;
    }

    public String getApkVersionName() {
        return apkVersionName;
    }

    public String getInstalledVersionName() {
        return installedVersionName;
    }

    public int getApkVersionCode() {
        return apkVersionCode;
    }

    public int getInstalledVersionCode() {
        return installedVersionCode;
    }
}
