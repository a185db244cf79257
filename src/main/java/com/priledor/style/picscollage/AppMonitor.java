package com.priledor.style.picscollage;

import com.tormerio.device.common.HSAppFilter;

/**
 * Foreground-app monitor of the device library. Nothing in this build reads foreground apps, so
 * it only keeps its started state and the filter of apps that do not count (launchers, this app).
 */
public class AppMonitor {
    private static final AppMonitor INSTANCE = new AppMonitor();

    private boolean started;
    private HSAppFilter appFilter;

    public static AppMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void setAppFilter(HSAppFilter filter) {
        this.appFilter = filter;
    }
}
