package com.priledor.style.picscollage;

import android.content.Context;

/**
 * What the app does at device start-up: the keep-alive service is started, so the launcher's
 * background features run without waiting for the app to be opened.
 */
public class StartupAction {

    public static void perform(Context context) {
        Logger.debug("StartupAction", "boot start in " + context.getPackageName());
        KeepAliveManager.startService();
    }
}
