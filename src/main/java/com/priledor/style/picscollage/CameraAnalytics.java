package com.priledor.style.picscollage;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Event analytics of the camera app: each event is delivered at once to the log (tag
 * "CameraAnalytics") with its parameters, given as key/value pairs or as a map.
 */
public class CameraAnalytics {
    private static final String TAG = "CameraAnalytics";

    public static void log(String eventName, String... keyValues) {
        Map<String, Object> params = new LinkedHashMap<>();
        if (keyValues != null) {
            for (int i = 0; i < keyValues.length; i += 2) {
                params.put(keyValues[i], i + 1 < keyValues.length ? keyValues[i + 1] : "");
            }
        }
        logEvent(eventName, params);
    }

    public static void logEvent(String eventName, Map<String, Object> params) {
        Log.i(TAG, eventName + (params == null || params.isEmpty() ? "" : " " + params));
    }
}
