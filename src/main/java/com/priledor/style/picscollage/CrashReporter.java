package com.priledor.style.picscollage;

import android.util.Log;

/**
 * Reports caught exceptions that should not end the app: they go to the error log with their stack
 * trace, under "CrashReporter".
 */
public class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable t) {
        Log.e("CrashReporter", "reported", t);
    }

    public void logException(Throwable t) {
        report(t);
    }
}
