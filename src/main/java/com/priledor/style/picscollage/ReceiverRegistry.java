/*
 * Keeps one wrapping BroadcastReceiver per listener in a static map, so unregister can hand the
 * system the very receiver object that register gave it.
 */
package com.priledor.style.picscollage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers BroadcastListeners as system broadcast receivers and unregisters them again; a
 * listener registered twice is registered once, unregistering an unknown listener does nothing.
 */
public final class ReceiverRegistry {

    /**
     * Keyed by the listener's equals and hashCode; guarded by synchronizing on the map itself.
     */
    private static final Map<BroadcastListener, BroadcastReceiver> receivers = new HashMap<>();

    private ReceiverRegistry() {
    }

    public static void register(Context context, final BroadcastListener listener, IntentFilter filter) {
        BroadcastReceiver receiver;
        // Checking and inserting under one lock keeps two racing calls from registering the same
        // listener twice.
        synchronized (receivers) {
            if (receivers.containsKey(listener)) {
                return;
            }
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    listener.onReceive(context, intent);
                }
            };
            receivers.put(listener, receiver);
        }
        // Done outside the lock, so the system call never runs while the map is held.
        context.registerReceiver(receiver, filter);
    }

    public static void registerReceiver(Context context, BroadcastListener listener, IntentFilter filter) {
        register(context, listener, filter);
    }

    public static void unregister(Context context, BroadcastListener listener) {
        BroadcastReceiver receiver;
        synchronized (receivers) {
            // Removing first makes a second unregister of the same listener a no-op.
            receiver = receivers.remove(listener);
        }
        if (receiver != null) {
            try {
                // A context other than the one used in register throws IllegalArgumentException;
                // it is only logged, and since the entry is already gone the listener can be
                // registered anew.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Logger.w("ReceiverRegistry", "Receiver was registered with another context: " + listener);
            }
        }
    }

    public static void unregisterReceiver(Context context, BroadcastListener listener) {
        unregister(context, listener);
    }
}
