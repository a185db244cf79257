/*
 * Tracks Wi-Fi for one listener. register stores the listener, subscribes a receiver to Wi-Fi
 * state, network and RSSI broadcasts, and reports the current state at once; unregister drops the
 * listener. The receiver turns each broadcast into one of the four listener calls. Connected
 * states report an SSID read from WifiManager, not from the intent.
 */
package com.priledor.style.picscollage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi switch of the quick-settings tile: reads and sets the radio through WifiManager and, while a
 * listener is registered, reports the Wi-Fi state, connection, SSID and signal level from the
 * system's Wi-Fi broadcasts.
 */
public class WifiController {

    public interface Listener {
        void onWifiOff();

        void onSsidChanged(String ssid);

        void onWifiConnecting();

        void onSignalLevelChanged(int level);
    }

    /**
     * calculateSignalLevel with 4 levels reports values 0..3.
     */
    private static final int SIGNAL_LEVELS = 4;

    private final Context context;
    private final WifiManager wifiManager;
    private Listener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after unregister are ignored, because the listener is cleared
            // before the receiver is removed.
            if (listener == null) {
                return;
            }
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (state == WifiManager.WIFI_STATE_ENABLED) {
                    notifyState();
                } else {
                    listener.onWifiOff();
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null && info.isConnected()) {
                    notifyConnected();
                } else if (info != null && info.isConnectedOrConnecting()) {
                    listener.onWifiConnecting();
                } else {
                    notifyState();
                }
            } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
                // A missing RSSI extra defaults to -200 dBm, which maps to level 0.
                int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200);
                listener.onSignalLevelChanged(WifiManager.calculateSignalLevel(rssi, SIGNAL_LEVELS));
            }
        }
    };

    public WifiController(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public void register(Listener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        context.registerReceiver(receiver, filter);
        // Gives the listener a value right away instead of waiting for the next broadcast.
        notifyState();
    }

    public void unregister() {
        // A null listener means nothing is registered, so a repeated unregister does nothing.
        if (listener == null) {
            return;
        }
        listener = null;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // not registered
        }
    }

    public boolean isEnabled() {
        // A missing Wi-Fi service reads as off.
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public void setEnabled(boolean enabled) {
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(enabled);
        }
    }

    private void notifyState() {
        if (listener == null) {
            return;
        }
        if (!isEnabled()) {
            listener.onWifiOff();
            return;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        // Network id -1 means no network is attached, so an enabled but unconnected radio reports
        // signal level 0.
        if (info != null && info.getNetworkId() != -1) {
            notifyConnected();
        } else {
            listener.onSignalLevelChanged(0);
        }
    }

    private void notifyConnected() {
        // The listener is not checked here, so every caller checks it for null first.
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // getSSID wraps readable names in double quotes, so "Home" in quotes is passed on as Home.
        // The length test stops a lone quote character, which both starts and ends with a quote,
        // from reaching substring(1, 0), which would throw.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        listener.onSsidChanged(ssid);
    }
}
