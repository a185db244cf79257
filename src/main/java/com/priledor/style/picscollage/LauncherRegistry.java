package com.priledor.style.picscollage;

/** The home screen (Launcher) that is running now, for code that holds no context of it. */
public class LauncherRegistry {
    private static final LauncherRegistry INSTANCE = new LauncherRegistry();

    public static LauncherRegistry getInstance() {
        return INSTANCE;
    }

    /** The running launcher, or null when none exists. */
    public Launcher getLauncher() {
        return Launcher.getInstance(BaseApplication.getContext());
    }
}
