/*
 * Picks the native-ads placement name from the UserLevel config value: levels 1 and 3 get their
 * own placement.
 */
package com.priledor.style.picscollage;

public class ConfigKeys {

    public static String getNativeAdsPlacement() {
        int userLevel = AssetConfig.getInt(-1, new String[]{"UserLevel"});
        boolean isLevel1 = userLevel == 1;
        boolean isLevel3 = userLevel == 3;
        return isLevel1 || isLevel3 ? "customizeNativeAdsForUserLevel13" : "customizeNativeAds";
    }
}
