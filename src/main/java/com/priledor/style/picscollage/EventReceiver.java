package com.priledor.style.picscollage;

/** Receives the named events posted on EventBus that it is registered for. */
public interface EventReceiver {

    void onReceive(String event, EventData data);
}
