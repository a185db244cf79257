package com.priledor.style.picscollage;

import android.content.Context;

/**
 * Start of the camera library in the main process: keeps the application context for the library.
 * Runs once per process; later calls are ignored.
 */
public final class LibraryInitializer {
    private static Context appContext;

    private LibraryInitializer() {
    }

    public static synchronized void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
            Logger.debug("LibraryInitializer", "camera library initialised");
        }
    }
}
