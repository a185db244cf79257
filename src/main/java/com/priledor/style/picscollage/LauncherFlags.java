package com.priledor.style.picscollage;

/** Launcher-wide switches read by the desktop's state tracking. */
public final class LauncherFlags {

    private LauncherFlags() {
    }

    /**
     * Desktop leave/back events are held back while the first-run welcome is on screen over the
     * desktop.
     */
    public static boolean isStateDispatchAllowed() {
        Launcher launcher = Launcher.isLauncherActive() ? Launcher.getInstance(null) : null;
        return launcher == null || launcher.getWelcomeView() == null;
    }
}
