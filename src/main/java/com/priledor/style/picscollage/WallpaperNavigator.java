package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Intent;

/**
 * Where a wallpaper screen goes once its wallpaper is set: when asked to (goHome), back to the
 * launcher's desktop so the new wallpaper shows; otherwise the screen just closes.
 */
public final class WallpaperNavigator {

    private WallpaperNavigator() {
    }

    public static void onWallpaperSet(Activity activity, boolean goHome) {
        if (!goHome) {
            return;
        }
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setPackage(activity.getPackageName());
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityLauncher.startActivitySafely(activity, home);
    }
}
