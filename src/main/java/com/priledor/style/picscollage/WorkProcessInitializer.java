package com.priledor.style.picscollage;

/**
 * Start of the ":work" process, where the WorkManager jobs run: WorkManager is set up there too,
 * and the camera app's controller its work-process part (MainAppController.initWorkProcess).
 */
public class WorkProcessInitializer {

    public static void init() {
        WorkScheduler.getInstance();
        MainAppController.getInstance().onApplicationCreate(BaseApplication.getInstance());
    }
}
