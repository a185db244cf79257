/*
 * Thin static wrappers over android.util.Log. Every alias forwards to one of d, v, i, w and e, and
 * the one-argument forms use the fixed tag "Launcher". Only d and v check BaseApplication.debug,
 * on each call, so changing the flag takes effect at once; i, w and e log in every build. Messages
 * pass through String.valueOf, so a null message is logged as "null".
 */
package com.priledor.style.picscollage;

import android.util.Log;

/** Log output through android.util.Log; verbose and debug lines only in debug builds. */
public final class Logger {

    /**
     * The tag used by every overload that takes no tag argument.
     */
    private static final String TAG = "Launcher";

    private Logger() {
    }

    public static boolean isDebug() {
        return BaseApplication.debug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    /**
     * Every debug-level alias ends here, so this one check gates all of them.
     */
    public static void d(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String msg) {
        d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        d(tag, msg);
    }

    public static void POJO(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * The verbose aliases end here and are gated the same way as d.
     */
    public static void v(String tag, String msg) {
        if (isDebug()) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void verbose(String msg) {
        v(TAG, msg);
    }

    public static void trace(String msg) {
        v(TAG, msg);
    }

    /**
     * Info logs are not gated, so they appear in release builds too.
     */
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        w(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    /**
     * Error logs are not gated either.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
