package com.priledor.style.picscollage;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the application's start-up tasks and times the launch: each task is traced as a section
 * and logged with its duration; track()/trackLaunch() (the first-start welcome reached its loading
 * screen) log the time since the process started as "Launcher_Launch_Duration".
 */
public class LaunchTracker {
    private static final String TAG = "LaunchTracker";
    private static final long processStart = SystemClock.elapsedRealtime();

    /**
     * Starts the tasks in list order, each as its kind asks (at once, on the main thread, in the
     * background, or when the main thread is idle), and returns when every task that runs at once
     * and every background task marked waitForCompletion has finished.
     */
    public static void runTasks(List<? extends InitTask> tasks) {
        List<ParallelInitTask> awaited = new ArrayList<>();
        for (InitTask task : tasks) {
            task.schedule();
            if (task instanceof ParallelInitTask && ((ParallelInitTask) task).waitForCompletion) {
                awaited.add((ParallelInitTask) task);
            }
        }
        for (ParallelInitTask task : awaited) {
            task.await();
        }
    }

    static void run(InitTask task) {
        long start = SystemClock.elapsedRealtime();
        SectionTracer.begin(task.name);
        try {
            task.runnable.run();
        } finally {
            SectionTracer.end();
            Logger.debug(TAG, task.name + " took " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    public static void track() {
        trackLaunch();
    }

    public static void trackLaunch() {
        long duration = SystemClock.elapsedRealtime() - processStart;
        Analytics.logEvent("Launcher_Launch_Duration", "Duration",
                new RangeBucket(1000, 2000, 3000, 5000, 8000, 13000, 20000).getLabel((int) duration));
    }
}
