/*
 * Reads share settings from AssetConfig: the list of share apps, a subject with a fixed fallback,
 * and a URL that falls back to a hard-coded link.
 */
package com.priledor.style.picscollage;

import java.util.List;

public class ShareUtils
{
    public static List<String> getShareApps()
    {
        return (List<String>) AssetConfig.getList("Share", "Apps");
    }

    public static String getShareUrl()
    {
        String url = "https://play.google.com/store/apps/details?id=com.belbera.zodiac.launcher";
        try
        {
            // Only an exception keeps the default URL; whatever the lookup returns otherwise
            // replaces it.
            url = ConfigMapUtils.getString(AssetConfig.getMap("Share"), "LauncherUrl");
        }
        catch (Exception ignored)
        {

        }

        return url;
    }

    public static String getShareSubject()
    {
        return AssetConfig.getString("Recommend an amazing wallpaper", "Share", "Subject");
    }
}
