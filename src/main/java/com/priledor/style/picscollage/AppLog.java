package com.priledor.style.picscollage;

import android.util.Log;

/** Debug log lines of the app (written only in debug builds). */
public class AppLog {
    public static void debug(String tag, String msg) {
        if (AdLogger.isDebug()) {
            Log.d(tag, msg);
        }
    }
}
