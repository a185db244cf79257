package com.priledor.style.picscollage;

/** Switches of launcher features that depend on other parts of the app being available. */
public final class LuckyFeatureFlags {

    private LuckyFeatureFlags() {
    }

    /** The lucky feature (its desktop icon and menu tile) is offered while the lucky game is available. */
    public static boolean isLuckyEnabled() {
        return LuckyGameAvailability.isAvailable();
    }

    /** The lucky feature is among the features shown on the desktop when it is enabled. */
    public static boolean isLuckyVisible() {
        return isLuckyEnabled();
    }
}
