/*
 * Routes each incoming broadcast to one of two notification paths, chosen per broadcast by a
 * config lookup. When the Application/extended_activity entry is present it calls
 * NotificationActivity.sendPendingNotification; otherwise the shared LocalNotificationManager
 * handles the push. The Intent's contents are not read.
 */
package com.lantavel.colorcam.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantavel.colorcam.application.NotificationActivity;
import com.priledor.style.picscollage.LocalNotificationManager;
import com.priledor.style.picscollage.AssetConfig;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AssetConfig.hasConfig("Application", "extended_activity")) {
            // Configured for it, the push shows as the banner screen.
            NotificationActivity.sendPendingNotification();
        } else {
            LocalNotificationManager.getInstance().handlePush();
        }
    }

}
