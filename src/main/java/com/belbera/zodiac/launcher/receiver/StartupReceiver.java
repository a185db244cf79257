package com.belbera.zodiac.launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbera.zodiac.launcher.dialog.ClearDefaultActivity;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.NotificationListenerTracker;
import com.priledor.style.picscollage.StartupCondition;
import com.priledor.style.picscollage.StartupAction;
import com.priledor.style.picscollage.PackageUtils;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.AssetConfig;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.PreferenceStore;
import com.priledor.style.picscollage.DeviceInfo;
import com.priledor.style.picscollage.PrefsStore;

public class StartupReceiver extends BroadcastReceiver {
    private static final String TAG = StartupReceiver.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Logger.info(TAG, "Boot complete");

            // The count is incremented before shouldClearDefault reads it, so the first boot
            // checks 1. With CountInterval 3, clearing happens on startups 3, 6, 9 and so on.
            PrefsStore.get(AppContext.context).increment("startup_count");

            // A sticky broadcast stays stored, so receivers that register after boot still get it.
            context.sendStickyBroadcast(new Intent("com.belbera.zodiac.launcher.SYSTEM_READY"));

            if (shouldClearDefault()) {
                Intent clearDefaultIntent = new Intent(context, ClearDefaultActivity.class);
                // A receiver's context has no task of its own, so starting an activity from it
                // needs NEW_TASK.
                clearDefaultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                clearDefaultIntent.putExtra("should_show_wizard", false);
                // A failed start is only printed, so the steps after it still run on every boot.
                try {
                    context.startActivity(clearDefaultIntent);
                    PreferenceStore.getDefault().increment("clear_default_count");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (StartupCondition.isMet()) {
                StartupAction.perform(BaseApplication.get());
            }
            NotificationListenerTracker.getInstance().update();
        }
    }

    /**
     * Any failed check returns false: already default, disabled by config (default off), Huawei,
     * cap reached, or off-interval startup.
     */
    private boolean shouldClearDefault() {
        if (PackageUtils.isDefaultLauncher()) {
            Logger.debug("ClearDefaultOnReboot", "Is already default launcher, no need to clear default");
            return false;
        }

        boolean clearDefaultEnabled = AssetConfig.getBoolean(false, "Application", "ClearDefaultOnReboot", "Enabled");
        if (!clearDefaultEnabled) {
            Logger.debug("ClearDefaultOnReboot", "Clear default on reboot not enabled by configuration");
            return false;
        }

        if (DeviceInfo.isHuawei) {
            Logger.debug("ClearDefaultOnReboot", "Cannot clear default on Huawei devices, skip");
            return false;
        }

        int clearDefaultCount = PreferenceStore.getDefault().getInt("clear_default_count", 0);
        int clearDefaultMaxCount = AssetConfig.getInt(100, "Application", "ClearDefaultOnReboot", "MaxCount");
        // The cap defaults to 100. A MaxCount of 0 or less stops clearing entirely.
        if (clearDefaultCount >= clearDefaultMaxCount) {
            Logger.debug("ClearDefaultOnReboot", "Reached maximum clear default count, skip");
            return false;
        }

        int startupCount = PrefsStore.get(AppContext.context).getInt("startup_count", 0);

        // Clear default only on every countInterval-th startup
        int countInterval = AssetConfig.getInt(1, "Application", "ClearDefaultOnReboot", "CountInterval");
        Logger.debug(TAG, startupCount + "-th startup, clear default interval " + countInterval);
        // With the default interval of 1, every startup qualifies.
        return countInterval != 0 && startupCount % countInterval == 0;
    }
}
