package com.priledor.style.picscollage;

import java.util.Map;

/** App events with optional key/value pairs, written to the log. */
public final class EventLogger {

    private EventLogger() {
    }

    public static void log(String event) {
        AdAnalytics.logEvent(event, new String[0]);
    }

    /** A category and an event, or an event and one value. */
    public static void log(String first, String second) {
        AdAnalytics.logEvent(first, new String[]{"value", second});
    }

    /** An event with key/value pairs. */
    public static void log(String event, String... params) {
        AdAnalytics.logEvent(event, params);
    }

    public static void logEvent(String event) {
        log(event);
    }

    public static void logEvent(String first, String second) {
        log(first, second);
    }

    public static void logEvent(String event, String... params) {
        AdAnalytics.logEvent(event, params);
    }

    public static void logMap(String event, Map<String, String> params) {
        String[] pairs = new String[params.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs[i++] = entry.getKey();
            pairs[i++] = entry.getValue();
        }
        AdAnalytics.logEvent(event, pairs);
    }
}
