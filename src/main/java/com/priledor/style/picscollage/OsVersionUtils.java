package com.priledor.style.picscollage;

import android.os.Build;

import java.util.List;

/**
 * Whether this OS version is on the config's list of versions with limited features
 * (Application > LimitedOsVersions, API levels); refreshed when the config changes.
 */
public class OsVersionUtils {
    private static volatile boolean limited;

    public static void refresh() {
        List<?> versions = AssetConfig.getList(new String[]{"Application", "LimitedOsVersions"});
        boolean found = false;
        if (versions != null) {
            for (Object v : versions) {
                if (String.valueOf(Build.VERSION.SDK_INT).equals(String.valueOf(v))) {
                    found = true;
                }
            }
        }
        limited = found;
    }
}
