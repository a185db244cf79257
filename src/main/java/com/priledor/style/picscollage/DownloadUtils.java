package com.priledor.style.picscollage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The launcher's own update: the new version is taken from the app store page, and a downloaded
 * update package is handed to the system installer.
 */
public final class DownloadUtils {

    private DownloadUtils() {
    }

    /** Opens this app's store page to update it (logged as a store opening for "Update"). */
    public static void startUpdate() {
        ReportHelper.openStore();
    }

    public static void startUpdate(Context context) {
        startUpdate();
    }

    /** Asks the system to install the package file at uri. */
    public static void openFile(Context context, Uri uri) {
        Intent install = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(install);
        } catch (ActivityNotFoundException e) {
            Logger.w("DownloadUtils", "No installer for " + uri);
        }
    }
}
