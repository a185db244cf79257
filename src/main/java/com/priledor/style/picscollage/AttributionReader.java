package com.priledor.style.picscollage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Install attribution (where the install came from). The attribution SDK writes the campaign
 * values into the "install_attribution" preferences; until it has, they read "unknown" and the
 * install type follows the installer: none means a side load (UNKNOWN), a store means ORGANIC
 * unless a media source was recorded (NON_ORGANIC).
 */
public class AttributionReader {
    static final String PREFS_NAME = "install_attribution";

    public enum InstallType {
        ORGANIC,
        NON_ORGANIC,
        UNKNOWN
    }

    public static class Attribution {
        private final SharedPreferences prefs;
        private final InstallType installType;

        Attribution(SharedPreferences prefs, InstallType installType) {
            this.prefs = prefs;
            this.installType = installType;
        }

        private String value(String key) {
            return prefs.getString(key, "unknown");
        }

        public String getMediaSource() {
            return value("media_source");
        }

        public String getCampaign() {
            return value("campaign");
        }

        public String getCampaignId() {
            return value("campaign_id");
        }

        public String getChannel() {
            return value("channel");
        }

        public String getAdSet() {
            return value("ad_set");
        }

        public String getAdSetId() {
            return value("ad_set_id");
        }

        public String getAdId() {
            return value("ad_id");
        }

        public InstallType getInstallType() {
            return installType;
        }
    }

    public static Attribution get(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String installer = null;
        try {
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (IllegalArgumentException ignored) {
        }
        InstallType type;
        if (TextUtils.isEmpty(installer)) {
            type = InstallType.UNKNOWN;
        } else if (prefs.contains("media_source")) {
            type = InstallType.NON_ORGANIC;
        } else {
            type = InstallType.ORGANIC;
        }
        return new Attribution(prefs, type);
    }
}
