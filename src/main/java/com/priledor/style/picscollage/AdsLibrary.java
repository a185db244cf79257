package com.priledor.style.picscollage;

import android.content.Context;

/**
 * Entry of the ad library in every process: keeps the application context the ad loaders use.
 * Runs once per process; later calls are ignored.
 */
public class AdsLibrary {
    private static Context context;

    public static synchronized void init(Context context) {
        if (AdsLibrary.context == null) {
            AdsLibrary.context = context.getApplicationContext();
            Logger.debug("AdsLibrary", "ad library initialised");
        }
    }
}
