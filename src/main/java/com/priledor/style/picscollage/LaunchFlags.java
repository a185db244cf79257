package com.priledor.style.picscollage;

/**
 * Launch switch of the camera library: on until the main process has started its own services
 * (MainAppController turns it off right after the consent manager is up).
 */
public final class LaunchFlags {
    public static boolean enabled = true;

    private LaunchFlags() {
    }
}
