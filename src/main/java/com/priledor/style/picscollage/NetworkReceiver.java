/*
 * Works out the active network's kind on each broadcast and logs an analytics event only when that
 * kind differs from the one last logged, so repeated broadcasts for an unchanged network produce
 * no extra events.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Logs each change of the network the device uses ("Launcher_Action_Network": WiFi, Mobile or
 * None).
 */
public class NetworkReceiver implements BroadcastListener {
    /**
     * Null until the first broadcast, so the first call always logs, because equals against null
     * is false.
     */
    private String lastType;

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        String type;
        // No active network, or one not yet connected, counts as None.
        if (info == null || !info.isConnected()) {
            type = "None";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = "WiFi";
        } else {
            // Any connected network that is not WiFi lands here.
            type = "Mobile";
        }
        if (!type.equals(lastType)) {
            lastType = type;
            Analytics.logEvent("Launcher_Action_Network", "Type", type);
        }
    }
}
