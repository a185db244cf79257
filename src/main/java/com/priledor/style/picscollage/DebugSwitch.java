package com.priledor.style.picscollage;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Debug logging switch: on in debuggable builds, once init has run with the app's context and
 * its error reporter.
 */
public class DebugSwitch {
    private static volatile boolean enabled;
    private static ExceptionUtil reporter;

    public static void init(Context context, ExceptionUtil exceptionReporter) {
        reporter = exceptionReporter;
        enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isOn() {
        return enabled;
    }
}
