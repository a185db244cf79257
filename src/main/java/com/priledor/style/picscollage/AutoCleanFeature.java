/*
 * Reports whether auto clean is active by combining a config flag, read with default false, with
 * canAutoClean; because canAutoClean returns false, isAutoCleanActive returns false whatever the
 * config says.
 */
package com.priledor.style.picscollage;

public class AutoCleanFeature {

    public static boolean isAutoCleanFeatureEnabled() {
        return ConfigReader.getBoolean(false, new String[]{"Application", "BoostPlus", "AutoCleanFeatureEnabled"});
    }

    public static boolean isAutoCleanActive() {
        return isAutoCleanFeatureEnabled() && canAutoClean();
    }

    private static boolean canAutoClean() {
        return false;
    }
}
