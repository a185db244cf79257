/*
 * An event that carries only a name chosen by the caller, with no extra data.
 */
package com.priledor.style.picscollage;

public class GenericAdEvent extends  BaseAdEvent{
    public GenericAdEvent(String eventName) {
        super(eventName);
    }
}
