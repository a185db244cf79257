package com.priledor.style.picscollage;

/**
 * Analytics of the theme store: where a theme was opened or downloaded from, and where the theme
 * carousel was entered from. Each call logs one event with the theme (or scene) and its source.
 */
public final class ThemeCampaignReporter {

    private ThemeCampaignReporter() {
    }

    /** A theme was picked from a list or strip ("InSearch", the theme list's tab name...). */
    public static void report(String packageName, String from) {
        Analytics.logEvent("Theme_Clicked", new String[]{"theme", packageName, "from", from});
    }

    /** A theme detail page was opened from a source ("Hot", "AppDrawer", "Recommend"). */
    public static void reportThemeSource(String packageName, String source) {
        Analytics.logEvent("Theme_Detail_Source", new String[]{"theme", packageName, "source", source});
    }

    /** A theme of a campaign page was downloaded. */
    public static void reportClick(String themeId, String campaign) {
        Analytics.logEvent("Theme_Campaign_Download_Clicked", new String[]{"theme", themeId, "campaign", campaign});
    }

    /** The theme carousel (banner) was tapped on a scene; from is "AppDrawer" or "carousel". */
    public static void reportEntry(String scene, String from) {
        Analytics.logEvent("Theme_Campaign_Entry_Clicked", new String[]{"scene", scene, "from", from});
    }
}
