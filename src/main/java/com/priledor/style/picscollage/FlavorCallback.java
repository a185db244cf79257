package com.priledor.style.picscollage;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

/**
 * Per-flavour start hooks of LauncherApplication. The launcherJelly flavour of this APK adds
 * nothing to the shared start-up, so the process hooks only log; its ad SDK set-up starts the
 * MoPub, Unity and AdCaffe networks (each only once the ad config holds its app id).
 */
public class FlavorCallback {

    public void onMainProcessCreate(Context context) {
        Logger.debug("FlavorCallback", "main process created: " + context.getPackageName());
    }

    public void onRemoteProcessCreate(String processName) {
        Logger.debug("FlavorCallback", "process created: " + processName);
    }

    /** Flavour ad SDK set-up, after the remote config changed (AdInitializer.initAdSdk). */
    public void initialize() {
        Logger.debug("FlavorCallback", "flavour SDK initialize");
        final Handler main = AppEnvironment.getInstance().getMainHandler();
        main.post(() -> {
            Application app = (Application) BaseApplication.getContext().getApplicationContext();
            MopubSdkManager.initialize(app, null, main);
            UnityAdsAdapter.getInstance(app).initialize(app, main, null);
            AdCaffeInitializer.initialize(app, null, main);
        });
    }
}
