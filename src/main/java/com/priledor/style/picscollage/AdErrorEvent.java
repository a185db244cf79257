/*
 * Reports an error as an event named onError; the message stays null when the no-argument
 * constructor is used.
 */
package com.priledor.style.picscollage;

public class AdErrorEvent extends BaseAdEvent{

    private String errorMessage;

    public AdErrorEvent(String errorMessage) {
        super("onError");
        this.errorMessage = errorMessage;
    }

    public AdErrorEvent() {
        super("onError");
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
