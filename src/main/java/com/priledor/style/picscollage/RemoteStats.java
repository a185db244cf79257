package com.priledor.style.picscollage;

/** Events reported to a remote statistics topic; they go out through Analytics with the topic id. */
public class RemoteStats {

    public static void trackEvent(String topic, String event) {
        Analytics.logEvent(event, "topic", topic);
    }

    public static void logEvent(String topic, String event) {
        trackEvent(topic, event);
    }
}
