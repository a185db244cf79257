/*
 * Records a start as an event named onAdStart, storing the given filter array reference and format
 * string.
 */
package com.priledor.style.picscollage;

public class AdStartEvent extends BaseAdEvent{

    private final String[] filter;
    private final String format;

    public AdStartEvent(String[] filter, String format) {
        super("onAdStart");
        this.format = format;
        this.filter = filter;
    }

}
