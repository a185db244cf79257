package com.priledor.style.picscollage;

/** How many times the app has been started (1 on the first start), as AppContext2 counts them. */
public final class LaunchCounter {

    private LaunchCounter() {
    }

    public static int getCount() {
        AppContext2.VersionInfo info = AppContext2.getCurrentLaunchInfo();
        return info == null ? 1 : info.launchId;
    }
}
