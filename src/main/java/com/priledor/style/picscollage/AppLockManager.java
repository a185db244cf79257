package com.priledor.style.picscollage;

/**
 * Main-process side of app lock: start() begins watching which app comes to the foreground
 * (AppMonitor) once per process.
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
        }
    }
}
