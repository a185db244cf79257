package com.priledor.style.picscollage;

import android.content.Context;

/**
 * Per-flavour start hooks of LauncherApplication. The launcherJelly flavour of this APK adds
 * nothing to the shared start-up (no flavour ad SDK either), so the hooks only log.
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
    }
}
