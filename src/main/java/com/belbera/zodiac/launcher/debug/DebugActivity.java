/*
 * Headless activity that carries out one debug action, chosen by the intent's action string, and
 * then finishes at once. The actions are copying the app's databases to the external files area,
 * clearing that copy, or requesting garbage collection. The two static helpers use the application
 * context, so they do not depend on this activity's lifecycle.
 */
package com.belbera.zodiac.launcher.debug;

import android.content.Context;
import android.os.Bundle;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.ConditionalAttachRedrawView;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.PackageUtils;

import java.io.File;
import java.io.IOException;

public class DebugActivity extends ConditionalAttachRedrawView {
    private static final String TAG = DebugActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String action = getIntent().getAction();
        // A null action is mapped to the empty string because a switch on a null String throws
        // NullPointerException. An empty or unknown action falls through to default and only
        // finishes.
        switch (action == null ? "" : action) {
            case "com.belbera.zodiac.launcher.debug.ACTION_COPY_DBS_TO_EXTERNAL":
                copyDbsToExternal();
                break;

            case "com.belbera.zodiac.launcher.debug.ACTION_REMOVE_EXTERNAL_DBS":
                removeExternalDbs();
                break;

            case "com.belbera.zodiac.launcher.debug.ACTION_GC":
                System.gc();
                break;

            default:
                break;
        }

        // Runs after every branch, so the activity never stays open, even for an unknown action.
        finish();
    }

    /** Copies each of the app's databases to its external files, under databases/. */
    static void copyDbsToExternal() {
        Context context = BaseApplication.getContext();
        File target = context.getExternalFilesDir("databases");
        for (String name : context.databaseList()) {
            // Each database is copied in its own try. An IOException is logged and skips only that
            // file, and the loop goes on to the next name.
            try {
                PackageUtils.copyFile(context.getDatabasePath(name), new File(target, name));
            } catch (IOException e) {
                Logger.e(TAG, "Cannot copy " + name + ": " + e);
            }
        }
    }

    /**
     * Clears the same databases directory that copyDbsToExternal fills.
     */
    static void removeExternalDbs() {
        PackageUtils.clearDirectory(BaseApplication.getContext().getExternalFilesDir("databases"));
    }

}
