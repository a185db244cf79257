package com.priledor.style.picscollage;

/**
 * Switch for the per-activity helpers of UI processes; LauncherApplication turns it on in every
 * process that shows activities.
 */
public class ActivityDelegate {
    private static volatile boolean enabled;

    public static void setEnabled(boolean enabled) {
        ActivityDelegate.enabled = enabled;
    }
}
