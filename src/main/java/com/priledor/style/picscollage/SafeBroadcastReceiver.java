package com.priledor.style.picscollage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Broadcast receiver whose work cannot crash the process: an exception thrown while handling is
 * logged and dropped. Subclasses handle the broadcast in onSafeReceive (or in onReceiveSafely,
 * which onSafeReceive calls when not overridden).
 */
public abstract class SafeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            onSafeReceive(context, intent);
        } catch (Exception e) {
            Log.w("SafeBroadcastReceiver", "receiver failed", e);
        }
    }

    public void onSafeReceive(Context context, Intent intent) {
        onReceiveSafely(context, intent);
    }

    protected void onReceiveSafely(Context context, Intent intent) {
    }
}
