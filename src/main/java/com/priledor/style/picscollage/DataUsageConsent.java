package com.priledor.style.picscollage;

/**
 * The user's consent to the collection of usage data (analytics): the ACCEPTED state of
 * ConsentManager. A new user is one whose first version is this version; older users got the
 * consent granted without asking.
 */
public class DataUsageConsent {

    public static boolean isGranted() {
        return ConsentManager.getState() == ConsentManager.State.ACCEPTED;
    }

    public static void setGranted(boolean granted) {
        ConsentManager.setState(granted ? ConsentManager.State.ACCEPTED : ConsentManager.State.DECLINED);
    }

    public static boolean isNewUser() {
        return BaseApplication.getFirstVersionInfo().versionCode == BaseApplication.getCurrentVersionInfo().versionCode;
    }
}
