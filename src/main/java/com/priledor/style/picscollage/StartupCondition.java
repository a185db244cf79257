package com.priledor.style.picscollage;

/**
 * Whether the app acts at device start-up (Application > StartOnBoot > Enabled, on by default).
 */
public class StartupCondition {

    public static boolean isMet() {
        return AssetConfig.getBoolean(true, "Application", "StartOnBoot", "Enabled");
    }
}
