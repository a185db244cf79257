package com.tormerio.iap.utils;

import android.os.SystemClock;
import android.util.Log;

/**
 * Debug log of the billing library: plain lines and timings (startTiming names a span, lapTiming
 * logs the time since it began). Writes only when LOG_ENABLE is set.
 */
public class L {
    private static final String TAG = "LibIAP";
    public static boolean LOG_ENABLE = false;
    private static String timingName;
    private static long timingStart;

    public static void line(String msg) {
        if (LOG_ENABLE) {
            Log.d(TAG, msg);
        }
    }

    public static void startTiming(String name) {
        timingName = name;
        timingStart = SystemClock.elapsedRealtime();
        line("timing start: " + name);
    }

    public static void lapTiming(String lap) {
        line("timing " + timingName + " / " + lap + ": " + (SystemClock.elapsedRealtime() - timingStart) + " ms");
    }
}
