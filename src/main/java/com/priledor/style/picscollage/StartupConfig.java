package com.priledor.style.picscollage;

/**
 * Whether the app's start-up settings apply in this process; LauncherApplication enables them
 * in every process.
 */
public class StartupConfig {
    private static volatile boolean enabled;

    public static void setEnabled(boolean enabled) {
        StartupConfig.enabled = enabled;
    }
}
