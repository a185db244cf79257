package com.priledor.style.picscollage;

/**
 * Analytics events of the mini games, given as an event name and key/value pairs.
 */
public class GameAnalytics {
    public static void logEvent(String eventName, String[] keyValues) {
        Analytics.logEvent(eventName, keyValues);
    }
}
