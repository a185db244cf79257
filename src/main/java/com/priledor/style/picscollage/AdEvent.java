package com.priledor.style.picscollage;

/**
 * Event identified by name. BaseAdEvent fixes that name at construction.
 */
public interface AdEvent {

    /**
     * @return the name of the event
     */
    String getEventName();
}
