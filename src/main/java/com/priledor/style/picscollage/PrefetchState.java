package com.priledor.style.picscollage;

public class PrefetchState {
    private static PrefetchState instance;

    /**
     * No method in this class sets this field, so isInitialized always returns false.
     */
    private boolean initialized = false;

    private PrefetchState() {
    }

    public static PrefetchState getInstance() {
        if (instance == null) {
            synchronized (PrefetchState.class) {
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
}
