/*
 * Initializes the AdCaffe SDK once per process, using an app id read from the ad config and the
 * current GDPR consent state. If init has already succeeded, initialize runs the callback at once.
 * Otherwise it posts initAdSdk to initHandler together with a Handler bound to the calling thread,
 * and the callback is posted to that Handler when the attempt ends. The volatile flag is set only
 * after a successful init, so a failed or id-less attempt leaves it false and a later call tries
 * again.
 */
package com.priledor.style.picscollage;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ad.adcaffe.network.AdCaffeManager;

public class AdCaffeInitializer {

    public static volatile boolean initialized = false;

    public static synchronized void initialize(final Application context, final Runnable callback, Handler initHandler) {
        if (initialized) {
            if (null != callback) callback.run();
        } else {
            // new Handler() binds to the calling thread's Looper, so initialize needs a thread
            // that has one; the callback later runs on that thread.
            final Handler handler = new Handler();
            initHandler.post(new Runnable() {
                @Override
                public void run() {
                    initAdSdk(callback, handler);
                }
            });
        }
    }

    public static void initAdSdk(Runnable callback, Handler handler) {
        try {
            if (!initialized) {
                AdLogger.i("AdcaffeAdCommon", "initialize");
                // The app id comes from the first non-empty entry among the interstitial, banner
                // and native adapter settings. If all three are empty, the SDK is not initialized
                // and the flag stays false.
                String appId = AdConfigReader.read("",
                        new String[]{"adAdapter", "adcaffeinterstitial", "appid"});
                if (TextUtils.isEmpty(appId)) {
                    appId = AdConfigReader.read("",
                            new String[]{"adAdapter", "adcaffebanner", "appid"});
                }

                if (TextUtils.isEmpty(appId)) {
                    appId = AdConfigReader.read("",
                            new String[]{"adAdapter", "adcaffenative", "appid"});
                }

                if (!TextUtils.isEmpty(appId)) {
                    AdCaffeManager.init(AppContextProvider.getContext(), appId, 1);
                    AdCaffeManager.getInstance(AppContextProvider.getContext())
                            .setGDPRGranted(ConsentManager.getInstance().isGdprGranted());

                    initialized = true;
                }

            }
        } catch (Throwable e) {
            AdLogger.d("AdcaffeAdCommon", "init exception: " + Log.getStackTraceString(e));
        } finally {
            // Runs after success, an exception or an empty id alike, so callers should check
            // isInitialized rather than assume the SDK is ready.
            if (null != callback && null != handler) {
                handler.post(callback);
            }
        }
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
