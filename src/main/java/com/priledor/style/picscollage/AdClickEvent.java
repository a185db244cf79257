/*
 * Wraps a click on a banner as an event named onAdClick, holding the banner id, slot and url;
 * callers can read back only the url.
 */
package com.priledor.style.picscollage;

public class AdClickEvent extends BaseAdEvent {

    private final String bannerId;
    private final String slot;
    private final String url;

    public AdClickEvent(String bannerId, String slot, String url) {
        super("onAdClick");
        this.bannerId = bannerId;
        this.slot = slot;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
