package com.priledor.style.picscollage;

/**
 * Crash reporting switch from the config (Application > CrashReport > Enabled): read at start
 * and again whenever the config changes.
 */
public class CrashConfig {
    private static volatile boolean reportEnabled;

    public static void init() {
        refresh();
    }

    public static void refresh() {
        reportEnabled = AssetConfig.getBoolean(true, "Application", "CrashReport", "Enabled");
    }
}
