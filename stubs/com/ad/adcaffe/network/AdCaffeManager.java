/*
 * Stand-in for the AdCaffe ad SDK (com.ad.adcaffe, which no registry serves): only the members the
 * app calls. It never has an ad: nothing is loaded, so there is nothing to show.
 */
package com.ad.adcaffe.network;

import android.content.Context;

/** AdCaffe's SDK entry: init with the app id, then the consent state. */
public class AdCaffeManager {
    private static AdCaffeManager instance;
    private boolean gdprGranted;

    public static synchronized void init(Context context, String appId, int mode) {
        if (instance == null) {
            instance = new AdCaffeManager();
        }
    }

    public static synchronized AdCaffeManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdCaffeManager();
        }
        return instance;
    }

    public void setGDPRGranted(boolean granted) {
        this.gdprGranted = granted;
    }
}
