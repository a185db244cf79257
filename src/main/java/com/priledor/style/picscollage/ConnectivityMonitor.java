package com.priledor.style.picscollage;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Hands listeners the system's connectivity-change broadcasts (network up/down, mobile data
 * switched) in the main process.
 */
public class ConnectivityMonitor {
    private static final ConnectivityMonitor INSTANCE = new ConnectivityMonitor();

    public static ConnectivityMonitor getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    public void register(BroadcastListener listener) {
        ReceiverRegistry.register(BaseApplication.getContext(), listener,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
