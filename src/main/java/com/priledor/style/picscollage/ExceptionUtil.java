package com.priledor.style.picscollage;

import android.util.Log;

/**
 * Crash and error reporting: logs messages and caught exceptions (the crash-report SDK is not in
 * this build, so they go to the log). DebugSwitch.init takes an instance as its reporter.
 */
public class ExceptionUtil {
    private static final String TAG = "ExceptionUtil";

    public static class Builder {
        public ExceptionUtil build() {
            return new ExceptionUtil();
        }
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logWithTag(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logException(Throwable error) {
        Log.w(TAG, "caught exception", error);
    }

    public static void handle(Throwable error) {
        logException(error);
    }
}
