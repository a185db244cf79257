package com.priledor.style.picscollage;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onTick on the main thread at the start of every minute, from start() on.
 */
public abstract class TimeTicker {
    private static final long MINUTE = 60 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
            schedule();
        }
    };

    public abstract void onTick();

    public void start() {
        handler.removeCallbacks(tick);
        schedule();
    }

    private void schedule() {
        long now = System.currentTimeMillis();
        handler.postDelayed(tick, MINUTE - now % MINUTE);
    }
}
