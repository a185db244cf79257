package com.priledor.style.picscollage;

/** The home screen (Launcher) that is running now, for code that holds no context of it. */
public class LauncherHolder {
    private static final LauncherHolder INSTANCE = new LauncherHolder();

    public static LauncherHolder getInstance() {
        return INSTANCE;
    }

    /** The running launcher, or null when none exists. */
    public Launcher getCurrentLauncher() {
        return Launcher.getInstance(BaseApplication.getContext());
    }
}
