/*
 * Forwards tagged messages, plain messages and throwables to ExceptionUtil only while
 * DebugSwitch.isEnabled() is true, checking the switch on every call so toggling it takes effect
 * immediately.
 */
package com.priledor.style.picscollage;

public class DebugLog {
    public static void logTagged(String tag, String message) {
        if (DebugSwitch.isEnabled()) {
            ExceptionUtil.logWithTag(tag, message);
        }
    }

    public static void logMessage(String message) {
        if (DebugSwitch.isEnabled()) {
            ExceptionUtil.log(message);
        }
    }

    public static void logError(Throwable error) {
        if (DebugSwitch.isEnabled()) {
            ExceptionUtil.logException(error);
        }
    }
}
