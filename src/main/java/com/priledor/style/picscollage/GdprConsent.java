package com.priledor.style.picscollage;

/**
 * The consent answer as the app's services read and write it: the same stored state as
 * GdprManager (whose ConsentState and ConsentListener it shares).
 */
public final class GdprConsent extends GdprManager {

    private GdprConsent() {
    }

    public static void setAccepted(boolean accepted) {
        setConsent(accepted);
    }

    public static void setConsentGranted(boolean granted) {
        setConsent(granted);
    }

    /** Consent must be asked only of GDPR users. */
    public static boolean isConsentRequired() {
        return isGdprUser();
    }

    /** Data may be used when no consent is required or the user accepted. */
    public static boolean isConsentGiven() {
        return !isConsentRequired() || getConsentState() == ConsentState.ACCEPTED;
    }

    public static void addConsentListener(ConsentListener listener) {
        addListener(listener);
    }
}
