package com.priledor.style.picscollage;

import android.content.Context;

/**
 * Starts the maker's shared background services (acb) in the main process. None of those
 * services ship with this build, so init only records that the main process asked for them.
 */
public class AcbServiceInitializer {
    private static volatile boolean initialized;

    public static void init(Context context) {
        if (!initialized) {
            initialized = true;
            Logger.debug("AcbServiceInitializer", "services initialised for " + context.getPackageName());
        }
    }
}
