/*
 * Decides from the asset configuration whether the home page opens and whether the home-page ad is
 * enabled.
 */
package com.priledor.style.picscollage;

public class HomePagePolicy {

    public static boolean shouldOpenHome() {
        // A missing key means the home page opens, so the ad check below then returns false.
        if (AssetConfig.hasConfig(new String[]{"Application", "Policy", "ShouldOpenHome"})) {
            return AssetConfig.getBoolean(false, new String[]{"Application", "Policy", "ShouldOpenHome"});
        }
        return true;
    }

    public static boolean isHomePageAdEnabled() {
        return !shouldOpenHome() && AssetConfig.getBoolean(false, new String[]{"Application", "Ads", "HomePage", "IsEnable"});
    }

}
