package com.priledor.style.picscollage;

import android.text.TextUtils;

import java.util.Map;

/**
 * Looks a theme package up in the config's online theme descriptions (Themes > OnlineDescriptions,
 * the map ThemeManager builds ThemeInfo from).
 */
public final class DescriptionLookup {

    private DescriptionLookup() {
    }

    /** Whether the online theme list describes that package (an online theme, not a local one). */
    public static boolean hasOnlineDescription(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Object descriptions = AssetConfig.getMap("Themes").get("OnlineDescriptions");
        return descriptions instanceof Map && ((Map<?, ?>) descriptions).get(packageName) instanceof Map;
    }

    /** A theme load reported without a package is a failed one. */
    public static boolean isError(String packageName) {
        return TextUtils.isEmpty(packageName);
    }
}
