/*
 * Listens for the system-dialogs-closed broadcast and maps its "reason" extra onto the listener.
 * "homekey" calls onHomePressed, and "recentapps" calls onRecentAppsPressed, which by default
 * forwards to onRecentsPressed. start registers one receiver on the given context and stop
 * unregisters it. onReceive reads the listener field on every broadcast, so the listener can be
 * set or replaced while watching.
 */
package com.priledor.style.picscollage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the Home or the Recents key is pressed (ACTION_CLOSE_SYSTEM_DIALOGS
 * with reason "homekey" / "recentapps"), between start and stop.
 */
public class HomeKeyWatcher {

    public interface HomeKeyListener {
        void onHomePressed();

        default void onRecentsPressed() {
        }

        /**
         * Forwarding lets an implementer override either this method or onRecentsPressed and still
         * be told of the Recents key.
         */
        default void onRecentAppsPressed() {
            onRecentsPressed();
        }
    }

    private final Context context;
    private HomeKeyListener listener;
    private BroadcastReceiver receiver;

    public HomeKeyWatcher(Context context) {
        this.context = context;
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
    }

    public void setHomeKeyListener(HomeKeyListener listener) {
        setListener(listener);
    }

    public void start() {
        // A second start while registered does nothing, so at most one receiver is registered and
        // a single stop undoes it.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String reason = intent.getStringExtra("reason");
                // Broadcasts without a reason, or arriving while no listener is set, are dropped.
                // Reasons other than the two below are ignored.
                if (listener == null || reason == null) {
                    return;
                }
                if (reason.equals("homekey")) {
                    listener.onHomePressed();
                } else if (reason.equals("recentapps")) {
                    listener.onRecentAppsPressed();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Clearing the field lets start register again and makes a repeated stop do nothing.
            receiver = null;
        }
    }

    public void startWatching() {
        start();
    }

    public void stopWatching() {
        stop();
    }
}
