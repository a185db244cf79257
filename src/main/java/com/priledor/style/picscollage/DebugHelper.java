package com.priledor.style.picscollage;

import android.util.Log;

/**
 * Debug-build helpers: isDebug() follows DebugSwitch, and logDebug records a step (permission
 * asked/allowed...) in the log of debug builds.
 */
public class DebugHelper {

    public static boolean isDebug() {
        return DebugSwitch.isEnabled();
    }

    public static void logDebug(String event) {
        if (isDebug()) {
            Log.d("DebugHelper", event);
        }
    }
}
