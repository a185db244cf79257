// Stand-in for the MyTarget ads SDK's privacy settings: it only keeps the consent flags the app
// passes on (the SDK, which would read them for ad requests, is not present).
package com.priledor.style.picscollage;

public final class MyTargetPrivacy {

    private static volatile boolean userConsent;
    private static volatile boolean targetingConsent;

    private MyTargetPrivacy() {
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    public static void setTargetingConsent(boolean consent) {
        targetingConsent = consent;
    }
}
