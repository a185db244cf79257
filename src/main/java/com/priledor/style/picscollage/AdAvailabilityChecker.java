package com.priledor.style.picscollage;

import android.content.Context;
import android.os.Build;

import java.util.Locale;
import java.util.Map;

/**
 * Whether an ad network entry may load on this device: its network is switched on in the ad
 * config ("adAdapter", network, "enabled", on unless set false), and the device meets the entry's
 * requirements (Android version range "minSdkVersion" / "maxSdkVersion"; no requirement passes).
 */
public class AdAvailabilityChecker {

    public static boolean isVendorEnabled(Context context, AdVendor vendor) {
        String name = String.valueOf(vendor).toLowerCase(Locale.US);
        return AssetConfig.getBoolean(true, "adAdapter", name, "enabled");
    }

    public static boolean check(Context context, Map<String, Object> requirements) {
        if (requirements == null || requirements.isEmpty()) {
            return true;
        }
        Object min = requirements.get("minSdkVersion");
        if (min instanceof Number && Build.VERSION.SDK_INT < ((Number) min).intValue()) {
            return false;
        }
        Object max = requirements.get("maxSdkVersion");
        return !(max instanceof Number) || Build.VERSION.SDK_INT <= ((Number) max).intValue();
    }
}
