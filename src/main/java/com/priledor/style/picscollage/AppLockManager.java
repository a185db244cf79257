package com.priledor.style.picscollage;

import com.belbera.zodiac.launcher.applock.AppLockProvider;

/**
 * Main-process side of app lock: start() begins watching which app comes to the foreground
 * (AppMonitor) once per process and, when a lock password is set, starts the lock's foreground-app
 * monitor again (AppLockController), so the lock survives a restart of the process.
 */
public class AppLockManager {
    private static final AppLockManager INSTANCE = new AppLockManager();
    private boolean started;

    public static AppLockManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            AppMonitor.getInstance().start();
            if (AppLockProvider.isAppLockEnabled()) {
                AppLockController.getInstance().startMonitoring();
            }
        }
    }
}
