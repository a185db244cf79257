/*
 * Stand-in for the InMobi SDK interstitial (used unqualified by the code; InMobi is not served by a
 * registry): only the members the app calls. It never fills: a load reports InMobi's no-fill error.
 */
package com.priledor.style.picscollage;

/** Why an InMobi request failed. */
public class InmobiError {
    private final String message;

    public InmobiError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
