package com.priledor.style.picscollage;

/**
 * Start of the ":work" process, where the WorkManager jobs run: WorkManager is set up there too.
 */
public class WorkProcessInitializer {

    public static void init() {
        WorkScheduler.getInstance();
    }
}
