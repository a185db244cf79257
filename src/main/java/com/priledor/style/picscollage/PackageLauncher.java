package com.priledor.style.picscollage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/** Starts an installed app by its package name. */
public final class PackageLauncher {

    private PackageLauncher() {
    }

    /** Opens the app's launcher activity; returns false when the app has none or cannot start. */
    public static boolean open(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
