/*
 * Reads the home-screen challenge settings from the asset configuration. Each value comes from the
 * ChallengeInstagram branch when isInstagramEntryEnabled holds, and from ChallengeNoInstagram
 * otherwise.
 */
package com.priledor.style.picscollage;

import java.util.List;

public class ChallengeConfig {
    public static String getEntryUrl() {
        return isInstagramEntryEnabled() ?
                AssetConfig.getString("", new String[]{"Application", "Home", "Challenge", "ChallengeInstagram", "entryUrl"}) :
                AssetConfig.getString("", new String[]{"Application", "Home", "Challenge", "ChallengeNoInstagram", "entryUrl"});

    }

    public static boolean isInstagramInstalled() {
        return OverlayPermission.isPackageInstalled("com.instagram.android");
    }

    public static String getFacebookUrl() {
        return isInstagramEntryEnabled() ?
                AssetConfig.getString("", new String[]{"Application", "Home", "Challenge", "ChallengeInstagram", "facebookUrl"}) :
                AssetConfig.getString("", new String[]{"Application", "Home", "Challenge", "ChallengeNoInstagram", "facebookUrl"});
    }


    /**
     * The list is cast unchecked, so a non-string element only fails where it is read.
     */
    public static List<String> getGalleryUrls() {
        return isInstagramEntryEnabled() ?
                (List<String>) AssetConfig.getList("Application", "Home", "Challenge", "ChallengeInstagram", "galleryUrlList") :
                (List<String>) AssetConfig.getList("Application", "Home", "Challenge", "ChallengeNoInstagram", "galleryUrlList");
    }

    /**
     * The InstagramEntry flag defaults to false when absent. The package check runs only when the
     * flag is true.
     */
    public static boolean isInstagramEntryEnabled() {
        return AssetConfig.getBoolean(false, new String[]{"Application", "Home", "Challenge", "InstagramEntry"}) && isInstagramInstalled();
    }

}
