/*
 * Stores the event name passed by each subclass constructor and returns it to satisfy AdEvent.
 */
package com.priledor.style.picscollage;

public abstract class BaseAdEvent implements AdEvent {

    private final String eventName;

    public BaseAdEvent(String eventName) {
        this.eventName = eventName;
    }


    @Override
    public String getEventName() {
        return eventName;
    }
}
