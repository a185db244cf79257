package com.priledor.style.picscollage;

/**
 * Logs a plain named event (no parameters).
 */
public class EventTracker {
    public static void track(String eventName) {
        Analytics.logEvent(eventName);
    }
}
