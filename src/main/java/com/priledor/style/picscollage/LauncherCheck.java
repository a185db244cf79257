package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.content.pm.ShortcutManagerCompat;

/**
 * What the home-screen app allows: pinning shortcuts, and whether it is this app itself.
 */
public final class LauncherCheck {

    private LauncherCheck() {
    }

    /** Whether the default launcher takes pin-shortcut requests. */
    public static boolean isShortcutSupported(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }

    /** Whether this app is the default home screen. */
    public static boolean isLauncherDefault(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName);
    }
}
