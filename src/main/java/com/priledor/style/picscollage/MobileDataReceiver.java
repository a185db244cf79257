package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * On a connectivity change, tells the quick-settings mobile data toggle
 * ("notification.mobile.data.change") when the mobile data connection went on or off.
 */
public class MobileDataReceiver implements BroadcastListener {
    private Boolean lastMobileConnected;

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean connected = info != null && info.isConnected();
        if (lastMobileConnected == null || lastMobileConnected != connected) {
            lastMobileConnected = connected;
            EventBus.post("notification.mobile.data.change");
        }
    }
}
