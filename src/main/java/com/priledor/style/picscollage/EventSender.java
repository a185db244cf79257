package com.priledor.style.picscollage;

import android.util.Log;

/** Sends built events to the debug event log (TrackerEventLogger uses it only while the debug switch is on). */
public class EventSender {

    private static final String TAG = "EventSender";
    private static final EventSender INSTANCE = new EventSender();

    public static EventSender getInstance() {
        return INSTANCE;
    }

    public void send(EventBuilder event) {
        Log.d(TAG, event.name + " " + event.params);
    }
}
