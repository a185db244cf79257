package com.priledor.style.picscollage;

import java.util.Map;

/**
 * Config of the call-flash (color phone) feature, read from its config map: switch, themes URL
 * and the shown-per-day cap; subclasses add their own keys.
 */
public class BaseConfig {
    private boolean enabled;
    private String themesUrl = "";
    private int maxShowsPerDay;

    public static void parse(BaseConfig config, Map<String, ?> map) {
        config.enabled = PreferenceUtils.getBoolean(map, false, "Enable");
        config.themesUrl = PreferenceUtils.getString(map, "", "ThemesUrl");
        config.maxShowsPerDay = PreferenceUtils.getInt(map, 0, "MaxShowsPerDay");
    }

    public boolean isEnabled() {
        return enabled;
    }
}
