package com.priledor.style.picscollage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A start-up step that runs on a background thread, beside the others. With waitForCompletion
 * LaunchTracker.runTasks does not return before it has finished.
 */
public class ParallelInitTask extends InitTask {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "ParallelInitTask");
        thread.setDaemon(true);
        return thread;
    });

    final boolean waitForCompletion;
    private Future<?> future;

    public ParallelInitTask(String name, Runnable runnable) {
        this(name, runnable, false);
    }

    public ParallelInitTask(String name, Runnable runnable, boolean waitForCompletion) {
        super(name, runnable);
        this.waitForCompletion = waitForCompletion;
    }

    @Override
    void schedule() {
        future = EXECUTOR.submit(() -> {
            try {
                LaunchTracker.run(this);
            } catch (RuntimeException e) {
                Logger.error("ParallelInitTask", name + " failed: " + e);
                throw e;
            }
        });
    }

    /** Blocks until the task has run; a failure in it is rethrown here. */
    void await() {
        try {
            future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (java.util.concurrent.ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
