package com.priledor.style.picscollage;

/** How many times the app has been started (1 on the first start), as BaseApplication counts them. */
public final class LaunchCounter {

    private LaunchCounter() {
    }

    public static int getCount() {
        BaseApplication.VersionInfo info = BaseApplication.getCurrentLaunchInfo();
        return info == null ? 1 : info.launchId;
    }
}
