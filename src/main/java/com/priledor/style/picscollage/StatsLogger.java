package com.priledor.style.picscollage;

/**
 * Analytics events of the camera and the first-start flow.
 */
public class StatsLogger {

    public static void log(String event, String... keyValues) {
        Analytics.logEvent(event, keyValues);
    }

    public static void logEvent(String event) {
        Analytics.logEvent(event);
    }
}
