package com.priledor.style.picscollage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/** Overlay permission, installed packages and layout direction. */
public final class OverlayPermission {

    /** Chooser intents are started with FLAG_ACTIVITY_CLEAR_TOP (same switch as AppConfig.needsHomeFlag). */
    public static final boolean NEEDS_CLEAR_TOP = AppConfig.needsHomeFlag;

    private OverlayPermission() {
    }

    /** Whether the app may draw over other apps. */
    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static boolean isGranted(Context context) {
        return canDrawOverlays(context);
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            BaseApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(String packageName) {
        return isPackageInstalled(packageName);
    }

    public static boolean isRtl() {
        return DisplayUtils.isRtl();
    }

    public static boolean isRightToLeft() {
        return DisplayUtils.isRtl();
    }
}
