package com.priledor.style.picscollage;

import android.content.Context;

/**
 * Where the app was installed from, for the agency report: the Play store, another store, or
 * unknown (side-loaded, or no installer recorded). No campaign is
 * known on the device, so its id is 0.
 */
public final class InstallSource {

    public enum Type {
        GOOGLE_PLAY, OTHER_STORE, UNKNOWN
    }

    /** The installer of the app and the campaign it came from. */
    public static final class Info {
        private final Type type;
        private final long campaignId;

        Info(Type type, long campaignId) {
            this.type = type;
            this.campaignId = campaignId;
        }

        public Type getType() {
            return type;
        }

        public long getCampaignId() {
            return campaignId;
        }
    }

    private InstallSource() {
    }

    public static Info query(Context context) {
        String installer = null;
        try {
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (IllegalArgumentException e) {
            // Not installed through the package manager.
        }
        Type type;
        if (installer == null || installer.isEmpty()) {
            type = Type.UNKNOWN;
        } else if ("com.android.vending".equals(installer)) {
            type = Type.GOOGLE_PLAY;
        } else {
            type = Type.OTHER_STORE;
        }
        return new Info(type, 0);
    }
}
