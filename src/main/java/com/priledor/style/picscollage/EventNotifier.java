package com.priledor.style.picscollage;

/**
 * Sends a named event, without data, to the EventBus receivers registered for it.
 */
public final class EventNotifier {

    private EventNotifier() {
    }

    public static void send(String event) {
        EventBus.post(event);
    }
}
