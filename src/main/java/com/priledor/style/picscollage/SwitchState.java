/*
 * Holds one process-wide on/off flag, off at start, kept only in memory without synchronization.
 */
package com.priledor.style.picscollage;

public class SwitchState {

    private static boolean enabled = false;

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }

    public static boolean isEnabled() {
        return enabled;
    }

}
