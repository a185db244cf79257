/*
 * Checks a set of runtime permissions through ContextCompat, stopping at the first one that is not
 * granted; the class is static-only.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Runtime-permission checks.
 */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    /** True when every one of the permissions is granted. */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // Reached only when no check failed, so an empty array counts as all granted.
        return true;
    }
}
