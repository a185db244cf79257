/*
 * Process-wide singleton that asks the user for usage access for the app lock and sends them to
 * the system settings page for it. showGrantDialog builds and shows a GrantDialog only when three
 * things hold: usage access is still needed, no kept dialog is showing, and the activity is valid.
 * The dialog it builds is kept so that dismissGrantDialog can close it later.
 * openUsageAccessSettings lets the settings package through AppLockProvider, opens the settings
 * page and shows a floating permission guide. It then registers a listener that removes the guide
 * when the home key closes system dialogs.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.belbera.zodiac.launcher.dialog.LauncherFloatWindowManager;

public class AppLockGrantManager {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile  AppLockGrantManager instance;
    private GrantDialog grantDialog;

    public static AppLockGrantManager getInstance() {
        if (instance == null) {
            synchronized (AppLockGrantManager.class) {
                if (instance == null) {
                    instance = new AppLockGrantManager();
                }
            }
        }

        return instance;
    }

    private AppLockGrantManager() {

    }


    public void showGrantDialog(Activity activity, final Runnable onEnableCallback) {
        if (UsageAccessChecker.needsUsageAccess()) {
            // A dialog that is already on screen is left in place rather than replaced, so
            // repeated calls don't stack dialogs.
            if (grantDialog == null || !grantDialog.isShowing()) {
                if (!ActivityUtils.isActivityInvalid(activity)) {
                    Analytics.logEvent("AppLock_Grant_Dialog_Show");
                    grantDialog = new GrantDialog(activity, onEnableCallback);
                    grantDialog.initViews();
                    if (activity instanceof HostActivity) {
                        grantDialog.showDialog();
                    } else {
                        grantDialog.showDialog();
                    }
                }
            }
        }
    }


    /**
     * Nothing happens when no dialog is kept. If the activity is invalid, the reference is also
     * kept.
     */
    public void dismissGrantDialog(Activity activity) {
        if (grantDialog != null && !ActivityUtils.isActivityInvalid(activity)) {
            grantDialog.dismiss();
            grantDialog = null;
        }
    }

    // Opens the system usage access page
    public void openUsageAccessSettings(Activity activity) {
        Analytics.logEvent("AppLock_SystemGrantPage_Show");
        AppLockProvider.allowPackage("com.android.settings");
        UsageAccessChecker.openSettings(activity);
        Analytics.logEvent("Authority_UsageAccess_Guide_showed ");
        LauncherFloatWindowManager.getInstance().showPermissionGuide(BaseApplication.getAppContext(), LauncherFloatWindowManager.PermissionGuideType.APP_LOCK, false);

        IntentFilter closeDialogFilter = new IntentFilter();
        closeDialogFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Each call registers a new anonymous listener, and this class keeps no reference to it.
        ReceiverRegistry.register(activity, new BroadcastListener() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra("reason");
                    // Only a home-key close removes the guide and releases the overlay. Other
                    // close reasons leave the guide showing.
                    if (TextUtils.equals(reason, "homekey")) {
                        LauncherFloatWindowManager.getInstance().removePermissionGuide(false);
                        LauncherFloatWindowManager.getInstance().releaseOverlay();
                    }
                }
            }
        }, closeDialogFilter);
    }
}
