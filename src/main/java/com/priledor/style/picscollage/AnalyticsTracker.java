package com.priledor.style.picscollage;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures how long features and screens are in use. A feature's time runs from its start to its
 * stop; screens started through onScreenStart count as desktop time. Times are read in minutes and
 * cleared by reset().
 */
public final class AnalyticsTracker {

    private static final String DESKTOP = "Desktop";

    private static final Map<String, Long> totals = new HashMap<>();
    private static final Map<String, Long> running = new HashMap<>();

    private AnalyticsTracker() {
    }

    public static synchronized void start(String feature) {
        if (!running.containsKey(feature)) {
            running.put(feature, SystemClock.elapsedRealtime());
        }
    }

    public static synchronized void stop(String feature) {
        Long since = running.remove(feature);
        if (since != null) {
            add(feature, SystemClock.elapsedRealtime() - since);
        }
    }

    private static void add(String feature, long millis) {
        Long total = totals.get(feature);
        totals.put(feature, (total == null ? 0L : total) + millis);
    }

    public static void startTracking(String feature) {
        start(feature);
    }

    public static void stopTracking(String feature) {
        stop(feature);
    }

    public static void trackPageStart(String feature) {
        start(feature);
    }

    public static void trackPageEnd(String feature) {
        stop(feature);
    }

    public static void startSession(String feature) {
        start(feature);
    }

    public static void endSession(String feature) {
        stop(feature);
    }

    public static void onSessionStart(String feature) {
        start(feature);
    }

    public static void onSessionEnd(String feature) {
        stop(feature);
    }

    public static void startTimedEvent(String feature) {
        start(feature);
    }

    public static void endTimedEvent(String feature) {
        stop(feature);
    }

    public static void onScreenStart(String screenName) {
        start(DESKTOP);
    }

    public static void onScreenEnd(String screenName) {
        stop(DESKTOP);
    }

    /** Adds the time of everything still running up to now (it keeps running). */
    public static synchronized void update() {
        long now = SystemClock.elapsedRealtime();
        for (Map.Entry<String, Long> entry : running.entrySet()) {
            add(entry.getKey(), now - entry.getValue());
            entry.setValue(now);
        }
    }

    private static synchronized long minutes(String feature) {
        Long total = totals.get(feature);
        return total == null ? 0L : total / 60000L;
    }

    public static long getFeatureTime(String feature) {
        return minutes(feature);
    }

    public static long getDesktopTime() {
        return minutes(DESKTOP);
    }

    /** Useful features, counted whether opened inside or outside the launcher ("V-" prefix). */
    public static long getUsefulFeatureTime() {
        return minutes("UsefulFeature") + minutes("V-UsefulFeature");
    }

    /** A time in minutes as its analytics range, e.g. 12 in (1, 3, 5, 10, 15...) gives "10-15". */
    public static String format(RangeBucket buckets, long minutes) {
        return buckets.getLabel((int) Math.min(minutes, Integer.MAX_VALUE));
    }

    /** Clears the measured times; what is running goes on from now. */
    public static synchronized void reset() {
        totals.clear();
        long now = SystemClock.elapsedRealtime();
        for (Map.Entry<String, Long> entry : running.entrySet()) {
            entry.setValue(now);
        }
    }
}
