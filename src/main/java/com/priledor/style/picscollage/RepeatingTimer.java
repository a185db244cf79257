/*
 * Runs a Runnable after a delay, either once or at a fixed period, on a Handler's thread. A
 * java.util.Timer fires on its own thread and posts to the handler. The posted step checks the
 * cancelled flag first, so cancel() also stops a run that is already queued. One-shot runs cancel
 * themselves after the action.
 */
package com.priledor.style.picscollage;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class RepeatingTimer {
    private Timer timer;
    private boolean cancelled;
    private long initialDelay;
    private long period;
    private boolean repeating;
    private Handler handler;
    private Runnable action;

    private RepeatingTimer() {
    }

    private static RepeatingTimer create(long initialDelay, long period, boolean repeating, Handler handler, Runnable action) {
        RepeatingTimer repeatingTimer = new RepeatingTimer();
        repeatingTimer.start(initialDelay, period, repeating, handler, action);
        return repeatingTimer;
    }

    private void start(long initialDelay, long period, boolean repeating, Handler handler, Runnable action) {
        this.period = period;
        this.initialDelay = initialDelay;
        this.action = action;
        this.repeating = repeating;
        this.handler = handler;
        this.cancelled = false;

        timer = new Timer();
        TimerTask trigger = new TimerTask() {
            @Override
            public void run() {
                RepeatingTimer.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!RepeatingTimer.this.cancelled && RepeatingTimer.this.action != null) {
                            RepeatingTimer.this.action.run();
                            if (!RepeatingTimer.this.repeating) {
                                RepeatingTimer.this.cancel();
                            }
                        }
                    }
                });
            }
        };

        if (this.repeating) {
            timer.schedule(trigger, initialDelay, period);
        } else {
            timer.schedule(trigger, initialDelay);
        }
    }

    public void cancel() {
        cancelled = true;
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // Clearing the action as well means a post that is already queued finds it null and does
        // nothing.
        action = null;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, usually the main thread.
     */
    public static RepeatingTimer schedule(Runnable action, long delayTime) {
        return create(delayTime, 0, false, new Handler(), action);
    }
}
