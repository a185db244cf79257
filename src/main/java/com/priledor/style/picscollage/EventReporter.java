package com.priledor.style.picscollage;

/**
 * Reports how the moment hub was opened ("gesture", "other"...).
 */
public class EventReporter {
    private static final EventReporter instance = new EventReporter();

    public static EventReporter getInstance() {
        return instance;
    }

    public void report(String way) {
        Analytics.logEvent("Hub_Opened", "way", way);
    }
}
