package com.priledor.style.picscollage;

import android.content.Context;

/**
 * Whether this app may draw over other apps.
 */
public class OverlayUtils {

    public static boolean hasOverlayPermission(Context context) {
        return SpecialPermissions.canDrawOverlays(context);
    }
}
