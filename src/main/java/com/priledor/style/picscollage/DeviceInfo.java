package com.priledor.style.picscollage;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Facts about the device and its vendor ROM, read once from Build and the system properties:
 * the maker, the ROM's version, the screen, the memory, and the vendor quirks the
 * set-as-default and floating-window code works around.
 */
public class DeviceInfo {
    private static final String MANUFACTURER = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);

    public static final boolean isSamsung = MANUFACTURER.contains("samsung");
    public static final boolean isXiaomi = MANUFACTURER.contains("xiaomi");
    public static final boolean isHuawei = MANUFACTURER.contains("huawei") || MANUFACTURER.contains("honor");
    public static final boolean isVivo = MANUFACTURER.contains("vivo");
    public static final boolean isOppo = MANUFACTURER.contains("oppo");
    public static final boolean isMotorola = MANUFACTURER.contains("motorola");
    public static final boolean isHtc = MANUFACTURER.contains("htc");
    public static final boolean isLg = MANUFACTURER.equals("lge") || MANUFACTURER.contains("lg");

    public static final boolean IS_HUAWEI = isHuawei;
    public static final boolean IS_VIVO = isVivo;

    /** MIUI: the home chooser is the system resolver and the wizard screen guides the user. */
    public static final boolean isRomTypeA = isXiaomi;
    /** EMUI: the home chooser is the system resolver and a toast guides the user. */
    public static final boolean isRomTypeB = isHuawei;

    /** Floating guides are shown at once instead of after their usual delay (old devices). */
    public static final boolean skipDelay = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    /** Overlays must use the toast window type (before KitKat). */
    public static final boolean legacyWindowType = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    /** MIUI before Oreo lets apps without the overlay permission show only toast windows. */
    public static final boolean forceToastWindow = isXiaomi && Build.VERSION.SDK_INT < Build.VERSION_CODES.O;

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Version name of the vendor OS (Funtouch, EMUI, MIUI, One UI...), "" when unknown. */
    public static String getOsVersionName() {
        String[] keys = {"ro.vivo.os.version", "ro.build.version.emui", "ro.miui.ui.version.name",
                "ro.build.version.opporom", "ro.build.version.oneui"};
        for (String key : keys) {
            String value = getSystemProperty(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /** Numeric vendor OS version (e.g. Funtouch 3.2), 0 when unknown. */
    public static double getOsVersion() {
        String name = getOsVersionName();
        StringBuilder number = new StringBuilder();
        boolean dot = false;
        for (char c : name.toCharArray()) {
            if (Character.isDigit(c)) {
                number.append(c);
            } else if (c == '.' && !dot && number.length() > 0) {
                number.append(c);
                dot = true;
            } else if (number.length() > 0) {
                break;
            }
        }
        try {
            return number.length() == 0 ? 0 : Double.parseDouble(number.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Major version of the vendor ROM: Samsung's firmware counts 10 from One UI (Android 9) on,
     * 9 before; other vendors give their OS version.
     */
    public static int getRomVersion() {
        if (isSamsung) {
            return !TextUtils.isEmpty(getSystemProperty("ro.build.version.oneui")) ? 10 : 9;
        }
        return (int) getOsVersion();
    }

    /** Vivo: the "General settings" page that holds the default-apps entry exists. */
    public static boolean isGeneralSettingsAvailable() {
        return isVivo && resolves(new Intent().setClassName("com.android.settings",
                "com.vivo.settings.VivoSubSettings"));
    }

    /** The system "Advanced apps" (default apps) settings page exists. */
    public static boolean isAdvancedAppsSupported() {
        return resolves(new Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS"));
    }

    private static boolean resolves(Intent intent) {
        PackageManager pm = BaseApplication.getContext().getPackageManager();
        return intent.resolveActivity(pm) != null;
    }

    public static boolean isTablet() {
        Configuration config = BaseApplication.getContext().getResources().getConfiguration();
        return config.smallestScreenWidthDp >= 600;
    }

    /** Total memory in gigabytes. */
    public static double getMemoryGb() {
        ActivityManager am = (ActivityManager) BaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem / (1024.0 * 1024.0 * 1024.0);
    }

    /** The navigation bar is at the bottom: portrait phones and all tablets. */
    public static boolean isNavigationAtBottom() {
        Configuration config = BaseApplication.getContext().getResources().getConfiguration();
        return config.orientation != Configuration.ORIENTATION_LANDSCAPE || isTablet();
    }

    /** The status bar colour can be set (Lollipop and later). */
    public static boolean supportsStatusBarTint() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
