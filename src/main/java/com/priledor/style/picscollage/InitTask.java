package com.priledor.style.picscollage;

/**
 * A named step of the application's start-up, run by LaunchTracker.runTasks in list order on the
 * calling thread.
 */
public class InitTask {
    final String name;
    final Runnable runnable;

    public InitTask(String name, Runnable runnable) {
        this.name = name;
        this.runnable = runnable;
    }

    /** Starts the task; this kind runs it at once. */
    void schedule() {
        LaunchTracker.run(this);
    }
}
