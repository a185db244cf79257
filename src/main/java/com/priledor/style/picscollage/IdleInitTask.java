package com.priledor.style.picscollage;

import android.os.Looper;
import android.os.MessageQueue;

/**
 * A start-up step that waits until the main thread is idle (after the first screen is drawn).
 */
public class IdleInitTask extends InitTask {

    public IdleInitTask(String name, Runnable runnable) {
        super(name, runnable);
    }

    @Override
    void schedule() {
        MessageQueue.IdleHandler idle = () -> {
            LaunchTracker.run(this);
            return false;
        };
        Looper.getMainLooper().getQueue().addIdleHandler(idle);
    }
}
