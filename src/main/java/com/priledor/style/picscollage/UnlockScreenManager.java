/*
 * Lazily creates a singleton that registers for ACTION_USER_PRESENT, the broadcast sent when the
 * user unlocks the device, as soon as it is constructed. Each unlock increments a persisted
 * unlockCount, logs an event and calls the single registered listener. Nothing here unregisters
 * the receiver, so it stays registered for the life of the process.
 */
package com.priledor.style.picscollage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class UnlockScreenManager {
    private static volatile UnlockScreenManager instance;

    public interface UnlockListener {
        boolean onUnlock();
    }

    /**
     * Double-checked locking on the volatile field builds exactly one instance, even when the
     * first calls arrive concurrently.
     */
    public static UnlockScreenManager getInstance() {
        if (instance == null) {
            synchronized (UnlockScreenManager.class) {
                if (instance == null) {
                    instance = new UnlockScreenManager();
                }
            }
        }
        return instance;
    }

    private UnlockListener listener;

    private UnlockScreenManager() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        BaseApplication.getContext().registerReceiver(unlockReceiver, filter);
    }

    private BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                // Counting starts at 1 when the key is unset, so the first unlock stores 2.
                int unlockCount = PreferenceStore.getDefault().getInt("unlockCount", 1);
                Logger.d("UnlockScreenManager", "unlockCount: " + unlockCount);
                PreferenceStore.getDefault().putInt("unlockCount", unlockCount + 1);

                TrackerEventLogger.log("BROADCAST_RECEIVED_USER_PRESENT");

                if (listener != null) {
                    // The boolean returned by onUnlock is ignored. setListener replaces rather
                    // than adds, so only the latest listener hears about unlocks.
                    listener.onUnlock();
                }
            }
        }
    };

    public void setListener(UnlockListener listener) {
        this.listener = listener;
    }


}
