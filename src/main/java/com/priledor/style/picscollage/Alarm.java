package com.priledor.style.picscollage;

import android.os.Handler;
import android.os.Looper;

/**
 * A one-shot timer on the main thread: schedule (or setAlarm) sets it to go off after a delay,
 * setting it again moves the time, cancelAlarm stops it. When it goes off its listener is told.
 */
public class Alarm implements Runnable {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AlarmListener listener;
    private boolean pending;

    public void setListener(AlarmListener listener) {
        this.listener = listener;
    }

    public void setOnAlarmListener(OnAlarmListener listener) {
        setListener(listener);
    }

    /** Goes off in millis milliseconds from now; a time set before is dropped. */
    public void schedule(long millis) {
        handler.removeCallbacks(this);
        pending = true;
        handler.postDelayed(this, millis);
    }

    public void setAlarm(long millis) {
        schedule(millis);
    }

    public void cancelAlarm() {
        pending = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!pending) {
            return;
        }
        pending = false;
        if (listener != null) {
            listener.onAlarm(this);
        }
    }
}
