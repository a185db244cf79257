package com.priledor.style.picscollage;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

/**
 * Starts the InMobi side of the ad library once: the network is usable when its account id is in
 * the ad config ("adAdapter", "inmobiinterstitial", "accountid"). The callback is posted to the
 * given handler whether or not the start succeeded; isInitialized() tells which.
 */
public class SdkInitializer {
    private static volatile boolean initialized;

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Application application, final Runnable callback, final Handler handler) {
        AppEnvironment.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (SdkInitializer.class) {
                    if (!initialized) {
                        String accountId = AdConfigReader.getString("", new String[]{"adAdapter", "inmobiinterstitial", "accountid"});
                        initialized = !TextUtils.isEmpty(accountId);
                        AdLogger.d("SdkInitializer", "InMobi started: " + initialized);
                    }
                }
                if (callback != null) {
                    if (handler != null) {
                        handler.post(callback);
                    } else {
                        callback.run();
                    }
                }
            }
        });
    }
}
