/*
 * Runs a Runnable on a Handler once or repeatedly, after a start delay. Each schedule call creates
 * a fresh wrapper Runnable and stores it in task. A wrapper runs only while it is still the
 * current task and the timer is not cancelled. So rescheduling or cancel() silences any earlier
 * wrapper, even if the Handler still holds it.
 */
package com.priledor.style.picscollage;

import android.os.Handler;

public class HandlerTimer {
    private Handler handler;
    private long delay; // start interval
    private long interval; // repeat interval
    private boolean repeating;
    private boolean cancelled;
    private Runnable task;

    /**
     * Delays are in milliseconds. An earlier wrapper is not removed from its Handler here; it
     * returns early when it runs because it is no longer task.
     */
    private void schedule(long startInterval, int repeatInterval,
                          boolean repeat, Handler handler, final Runnable runnable) {
        this.interval = repeatInterval;
        this.delay = startInterval;
        this.repeating = repeat;
        this.handler = handler;
        cancelled = false;
        task = new Runnable() {
            @Override
            public void run() {
                // A stale wrapper from an earlier schedule, or one that runs after cancel, does
                // nothing.
                if (cancelled || task != this) {
                    return;
                }
                runnable.run();
                // Checked again after the callback because the callback itself may call cancel or
                // reschedule this timer.
                if (repeating && task == this) {
                    HandlerTimer.this.handler.postDelayed(task, HandlerTimer.this.interval);
                }
            }
        };
        this.handler.postDelayed(task, delay);

    }

    public void cancel() {
        cancelled = true;
        if (handler != null && task != null) {
            handler.removeCallbacks(task);
        }
        task = null;
    }

    public void startRepeating(int interval, Runnable runnable, Handler handler, long startInterval) {
        schedule(startInterval, interval, true, handler, runnable);
    }

    public void post(Runnable runnable) {
        // new Handler() binds to the calling thread's Looper, so post and postDelayed must be
        // called on a thread that has one.
        schedule(0, 0, false, new Handler(), runnable);
    }

    public void postDelayed(Runnable runnable, long interval) {
        schedule(interval, 0, false, new Handler(), runnable);
    }

    public void postWithHandler(Runnable runnable, Handler handler, long delay) {
        schedule(delay, 0, false, handler, runnable);
    }
}
