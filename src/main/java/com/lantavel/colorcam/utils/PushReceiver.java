package com.lantavel.colorcam.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priledor.style.picscollage.LocalNotificationManager;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalNotificationManager.getInstance().handlePush();
    }

}
