/*
 * Watches whether this app is the default launcher by polling PackageUtils.isDefaultLauncher every
 * 500 ms on a background HandlerThread, and reports each change to a StatusListener. start creates
 * the thread and handler, publishes them in the volatile fields, then queues the first check and a
 * 30-second watchdog; stop queues the watchdog at once. The watchdog runs on the handler thread:
 * it drops pending checks, clears the fields and quits the thread, so a late message sees a null
 * handler and does nothing. lastState is read and written only on the handler thread.
 */
package com.priledor.style.picscollage;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

class DefaultStatusMonitor {

    interface StatusListener {
        void onStatusChanged(boolean newStatus);
    }

    private volatile HandlerThread monitorThread;
    private volatile MonitorHandler monitorHandler;

    /**
     * Null until the first check records a baseline. That first check never notifies, and the
     * value is kept across stop and start.
     */
    private Boolean lastState;

    private StatusListener listener;

    void start(StatusListener listener) {
        // A null listener starts nothing, so no thread is created.
        if (listener == null) {
            return;
        }
        this.listener = listener;

        HandlerThread monitorThread = new HandlerThread("DefaultStatusMonitor", Process.THREAD_PRIORITY_BACKGROUND);
        monitorThread.start();
        MonitorHandler monitorHandler = new MonitorHandler(monitorThread.getLooper());

        // Both fields must be set before the first message is sent, because handleMessage returns
        // early while monitorHandler is null.
        this.monitorThread = monitorThread;
        this.monitorHandler = monitorHandler;

        Message.obtain(monitorHandler, MSG_CHECK_STATUS).sendToTarget();
        // always stop running checker after 30 seconds
        monitorHandler.sendMessageDelayed(Message.obtain(monitorHandler, MSG_WATCH_DOG), 30000);
    }

    /**
     * Note, it's okay to stop monitor without being called {@link #start(StatusListener)}
     */
    void stop() {
        // Read into a local once because the handler thread may null the field at any moment;
        // teardown is routed through the watchdog message so it runs on the handler thread rather
        // than the caller's.
        MonitorHandler handler = this.monitorHandler;
        if (handler != null) {
            Message.obtain(handler, MSG_WATCH_DOG).sendToTarget();
        }
        // With the listener cleared, any check that runs before the watchdog returns without
        // rescheduling itself.
        this.listener = null;
    }

    private static final int MSG_CHECK_STATUS = 0;
    private static final int MSG_WATCH_DOG = 1;

    class MonitorHandler extends Handler {

        private MonitorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            MonitorHandler handler = monitorHandler;
            StatusListener listener = DefaultStatusMonitor.this.listener;
            // A watchdog still runs with no listener, so the thread is torn down either way; a
            // check without a listener ends the polling loop.
            if (handler == null || (listener == null && msg.what == MSG_CHECK_STATUS)) {
                return;
            }

            switch (msg.what) {
                case MSG_CHECK_STATUS:
                    // it's the monitor's job to notify the upper layer when status changes
                    Boolean lastState = DefaultStatusMonitor.this.lastState;
                    if (lastState == null) {
                        // first time, save the current state
                        DefaultStatusMonitor.this.lastState = PackageUtils.isDefaultLauncher();
                    } else {
                        // do checking
                        final boolean newState = PackageUtils.isDefaultLauncher();
                        if (newState != lastState) {
                            // notify and save new state
                            listener.onStatusChanged(newState);
                            DefaultStatusMonitor.this.lastState = newState;
                        }
                    }
                    // Each check reschedules itself, so polling continues every 500 ms until the
                    // watchdog removes the queued check.
                    handler.sendMessageDelayed(Message.obtain(handler, MSG_CHECK_STATUS), 500);
                    break;
                case MSG_WATCH_DOG:
                    // clean work is done in the handler thread
                    handler.removeCallbacksAndMessages(null);

                    DefaultStatusMonitor.this.monitorHandler = null;
                    HandlerThread thread = DefaultStatusMonitor.this.monitorThread;
                    DefaultStatusMonitor.this.monitorThread = null;
                    if (thread != null) {
                        // quitSafely (API 18 and up) lets messages already due finish before the
                        // looper stops; older versions fall back to quit, which drops them.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            thread.quitSafely();
                        } else {
                            thread.quit();
                        }
                    }
                    break;
            }
        }
    }

}
