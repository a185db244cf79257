package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;

/**
 * ACTION_CLOSE_SYSTEM_DIALOGS in UI processes: the Home and Recents keys are logged
 * ("Launcher_Action_HomeKey" / "Launcher_Action_RecentApps") and the Home key is posted on the
 * event bus ("home_key_pressed").
 */
public class SystemDialogCloseReceiver implements BroadcastListener {

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason)) {
            Analytics.logEvent("Launcher_Action_HomeKey");
            EventBus.post("home_key_pressed");
        } else if ("recentapps".equals(reason)) {
            Analytics.logEvent("Launcher_Action_RecentApps");
        }
    }
}
