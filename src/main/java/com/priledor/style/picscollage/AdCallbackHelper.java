package com.priledor.style.picscollage;

import com.tormerio.keyboardutils.adbuffer.AdLoadingView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the callbacks of the ad-loading overlays that are on screen (each overlay registers its
 * callback when shown and unregisters it when closed), so they stay alive until their overlay is
 * gone.
 */
public final class AdCallbackHelper {

    private static final List<AdLoadingView.Listener> listeners = new CopyOnWriteArrayList<>();

    private AdCallbackHelper() {
    }

    public static void register(AdLoadingView.Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(AdLoadingView.Listener listener) {
        listeners.remove(listener);
    }
}
