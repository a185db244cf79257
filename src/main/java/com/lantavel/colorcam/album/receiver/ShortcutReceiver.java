/*
 * Records a tracking event each time this receiver gets any broadcast; the intent's contents are
 * never read.
 */
package com.lantavel.colorcam.album.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priledor.style.picscollage.TrackerEventLogger;

public class ShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TrackerEventLogger.log("created_shortcut_permission_allow_clicked");
    }
}
