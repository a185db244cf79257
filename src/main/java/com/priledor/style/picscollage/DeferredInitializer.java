package com.priledor.style.picscollage;

/**
 * Start-up work that waits until 10 seconds after the process started (posted by MainAppController
 * in the main and the work process): runs once per process and sends the events logged so far.
 */
public final class DeferredInitializer {
    private static boolean done;

    private DeferredInitializer() {
    }

    public static synchronized void run() {
        if (done) {
            return;
        }
        done = true;
        TrackerEventLogger.flush();
    }
}
