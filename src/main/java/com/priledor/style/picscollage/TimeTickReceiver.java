/*
 * Keeps at most one receiver for the time broadcasts, registered at run time, and turns each
 * broadcast into one event-bus post.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The system's minute tick (ACTION_TIME_TICK, ACTION_TIME_CHANGED, ACTION_TIMEZONE_CHANGED),
 * posted on the event bus as "system_time_tick" for clocks and time-based cards.
 */
public class TimeTickReceiver implements BroadcastListener {
    private static TimeTickReceiver registered;
    private static Context registeredContext;

    public static synchronized void register(Context context) {
        // Later calls are ignored while one is registered, even with another context. The first
        // context is kept so that unregister uses the same one.
        if (registered == null) {
            registered = new TimeTickReceiver();
            registeredContext = context;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            ReceiverRegistry.register(context, registered, filter);
        }
    }

    public static synchronized void unregister() {
        if (registered != null) {
            ReceiverRegistry.unregister(registeredContext, registered);
            registered = null;
            registeredContext = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // All three actions post the same event, so listeners cannot tell a minute tick from a
        // clock or time zone change.
        EventBus.post("system_time_tick");
    }
}
