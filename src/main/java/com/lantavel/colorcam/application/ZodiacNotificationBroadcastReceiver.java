package com.lantavel.colorcam.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priledor.style.picscollage.ZodiacNotificationScheduler;

/**
 * Fired by the daily 07:00 zodiac alarm that ZodiacNotificationScheduler sets; posts the zodiac
 * notification when the alarm asks for it.
 */
public class ZodiacNotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("SEND_ZODIAC_NOTIFICATION".equals(intent.getStringExtra("EXTRA_SEND_NOTIFICATION_KEY"))) {
            ZodiacNotificationScheduler.postZodiacNotification();
        }
    }
}
