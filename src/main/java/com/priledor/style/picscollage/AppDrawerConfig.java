package com.priledor.style.picscollage;

/** The app drawer's remote switch (on unless the config turns it off). */
public final class AppDrawerConfig {

    private AppDrawerConfig() {
    }

    public static boolean isEnabled() {
        return AssetConfig.getBoolean(true, "Application", "AppDrawer", "Enabled");
    }
}
