package com.priledor.style.picscollage;

import java.util.Map;

public class AdSdkEventTracker {

    public static void logEvent(String event, Map<String, Object> params) {
        if (isAnalyticsAvailable()) {
            CameraAnalytics.logEvent(event, params);
        }
    }

    public static void logEventWithParams(String event, String... e) {
        if (isAnalyticsAvailable()) {
        }
    }

    /**
     * Touching CameraAnalytics.class throws if the class is absent at runtime; catching Throwable lets
     * logging be skipped.
     */
    private static boolean isAnalyticsAvailable() {
        try {
            CameraAnalytics.class.getSimpleName();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

}
