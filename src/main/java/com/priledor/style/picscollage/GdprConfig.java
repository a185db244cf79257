package com.priledor.style.picscollage;

/** GDPR switches of the config (Application > GDPR). */
public final class GdprConfig {

    private GdprConfig() {
    }

    /** Whether the settings offer the data-usage consent screen; on unless the config turns it off. */
    public static boolean isDataUsageSettingsEnabled() {
        return AssetConfig.getBoolean(true, "Application", "GDPR", "DataUsageSettings");
    }
}
