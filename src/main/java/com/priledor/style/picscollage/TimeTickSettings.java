package com.priledor.style.picscollage;

/**
 * Whether the main process listens to the system's minute tick (Application > TimeTick >
 * Enabled, on by default).
 */
public class TimeTickSettings {

    public static boolean isEnabled() {
        return AssetConfig.getBoolean(true, "Application", "TimeTick", "Enabled");
    }
}
