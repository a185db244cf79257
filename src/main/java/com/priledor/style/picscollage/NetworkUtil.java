/*
 * Reports whether any network ConnectivityManager lists is connected, either of the given
 * ConnectivityManager type or, with -1, of any type; a missing service counts as offline.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static boolean isNetworkConnected(int networkType) {
        ConnectivityManager cm =
                (ConnectivityManager) AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo networkInfo : info) {
                    if (networkInfo.getState() != null && matchesNetworkType(networkInfo, networkType)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private static boolean matchesNetworkType(NetworkInfo networkInfo, int networkType) {
        // Example: ConnectivityManager.TYPE_WIFI matches only connected Wi-Fi entries, while -1
        // accepts any connected entry.
        return (networkType == -1 || networkInfo.getType() == networkType)
                && networkInfo.isConnected();
    }
}
