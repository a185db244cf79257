package com.priledor.style.picscollage;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's event analytics. Every event is delivered at once to the log (tag "Analytics") with its
 * parameters; key/value arrays are read in pairs ("type", "Apply" gives type=Apply), an odd last key
 * gets an empty value. The boolean of the flagged forms marks events that the caller also wants
 * counted as flags (one-per-user events); it travels with the event.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(String eventName, String... keyValues) {
        deliver(eventName, false, toMap(keyValues));
    }

    public static void logEvent(String eventName, boolean flagged, String... keyValues) {
        deliver(eventName, flagged, toMap(keyValues));
    }

    public static void logEvent(String eventName, Map<String, String> params) {
        deliver(eventName, false, params);
    }

    public static void logEvent(String eventName, boolean flagged, Map<String, String> params) {
        deliver(eventName, flagged, params);
    }

    public static void logEventWithParams(String eventName, String... keyValues) {
        deliver(eventName, false, toMap(keyValues));
    }

    public static void logEventWithAttributes(String eventName, Map<String, String> attributes) {
        deliver(eventName, false, attributes);
    }

    public static void logEventWithFlag(String eventName, boolean flagged, String... keyValues) {
        deliver(eventName, flagged, toMap(keyValues));
    }

    public static void logFlaggedEvent(String eventName, boolean flagged) {
        deliver(eventName, flagged, null);
    }

    public static void logFlaggedEventWithParams(String eventName, boolean flagged, String... keyValues) {
        deliver(eventName, flagged, toMap(keyValues));
    }

    public static void recordEvent(String eventName, String... keyValues) {
        deliver(eventName, false, toMap(keyValues));
    }

    public static void track(String eventName, String... keyValues) {
        deliver(eventName, false, toMap(keyValues));
    }

    public static void track(String eventName, boolean flagged, String... keyValues) {
        deliver(eventName, flagged, toMap(keyValues));
    }

    public static void trackEvent(String eventName, String... keyValues) {
        deliver(eventName, false, toMap(keyValues));
    }

    /**
     * Records a flag event (for example "SetAsHome_AppDrawer_Show") with its on/off value.
     */
    public static void setFlag(String flagName, boolean value) {
        deliver(flagName, value, null);
    }

    /**
     * Events are written as they come, so nothing waits to be flushed.
     */
    public static void flush() {
    }

    /**
     * Nothing is held between events, so there is nothing to release.
     */
    public static void release() {
    }

    private static Map<String, String> toMap(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        if (keyValues != null) {
            for (int i = 0; i < keyValues.length; i += 2) {
                map.put(keyValues[i], i + 1 < keyValues.length ? keyValues[i + 1] : "");
            }
        }
        return map;
    }

    private static void deliver(String eventName, boolean flagged, Map<String, String> params) {
        Log.i(TAG, eventName + (flagged ? " [flag]" : "") + (params == null || params.isEmpty() ? "" : " " + params));
    }
}
