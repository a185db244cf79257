/*
 * Forwards each call unchanged to the support library's ContextCompat or ActivityCompat and keeps
 * no state; the private constructor leaves only static use.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Support-library compat calls for permissions and colors.
 */
public final class PermissionCompat {

    private PermissionCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        // Yields PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        // True only after an earlier denial that was not marked "never ask again".
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
