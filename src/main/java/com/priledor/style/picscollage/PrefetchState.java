/*
 * Process-wide singleton holding one flag that records whether initialization has happened;
 * callers set it once and query it later.
 */
package com.priledor.style.picscollage;

public class PrefetchState {
    private static volatile PrefetchState instance;

    /**
     * Set once the app has loaded its effect data (MainAppController.onApplicationCreate).
     */
    private boolean initialized = false;

    private PrefetchState() {
    }

    public static PrefetchState getInstance() {
        if (instance == null) {
            synchronized (PrefetchState.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance; volatile on the field makes the published instance
                // visible to other threads.
                if (instance == null) {
                    instance = new PrefetchState();
                }
            }
        }

        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized() {
        initialized = true;
    }
}
