package com.priledor.style.picscollage;

import android.os.Looper;

/**
 * A start-up step that must run on the main thread: at once when the list runs there, else
 * posted to it. With postToQueue it is always posted, so it runs after the current main-thread
 * work (Application.onCreate) has returned.
 */
public class UiThreadInitTask extends InitTask {
    private final boolean postToQueue;

    public UiThreadInitTask(String name, Runnable runnable) {
        this(name, runnable, false);
    }

    public UiThreadInitTask(String name, Runnable runnable, boolean postToQueue) {
        super(name, runnable);
        this.postToQueue = postToQueue;
    }

    @Override
    void schedule() {
        if (!postToQueue && Looper.myLooper() == Looper.getMainLooper()) {
            LaunchTracker.run(this);
        } else {
            MainThreadHandler.post(() -> LaunchTracker.run(this));
        }
    }
}
