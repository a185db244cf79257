/*
 * Walks the user through system settings pages where the default home app is chosen, closing
 * itself once the flow ends. When DefaultLauncherRouter.isNotSystemHome reports true, it first
 * opens a general or desktop-usage settings page under request code 10. Otherwise it goes straight
 * to the home-settings step under request code 11. When code 10 returns, it may chain into the
 * home-settings step, and code 11 always finishes. The float-window permission guide is removed
 * when the flow returns, stops or is destroyed.
 */
package com.belbera.zodiac.launcher.dialog;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;

import com.priledor.style.picscollage.AppConfig;
import com.priledor.style.picscollage.BaseDialogActivity;
import com.priledor.style.picscollage.DefaultLauncherRouter;
import com.priledor.style.picscollage.DeviceInfo;
import com.priledor.style.picscollage.GuideManager;
import com.priledor.style.picscollage.PreferredActivityHelper;

public class SetAsDefaultVivoBridgingActivity extends BaseDialogActivity {
    /**
     * Set only just before DefaultLauncherRouter.clearDefault and never cleared, so from then on
     * each onStop removes the permission guide.
     */
    private boolean awaitingSettingsResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DefaultLauncherRouter.isNotSystemHome(this)) {
            openDefaultAppsSettings();
        } else {
            openHomeSettingsOrPrompt();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (awaitingSettingsResult) {
            LauncherFloatWindowManager.getInstance().removePermissionGuide(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 marks the general or desktop-usage page, and code 11 marks the home-settings
        // page or the clearDefault path.
        switch (requestCode) {
            case 10:
                LauncherFloatWindowManager.getInstance().removePermissionGuide(false);
                // If the first-route check still holds and no general settings page exists, there
                // is nothing more to open. Otherwise the flow chains into the home-settings step,
                // whose result comes back under code 11.
                if (DefaultLauncherRouter.isNotSystemHome(this) && !DeviceInfo.isGeneralSettingsAvailable()) {
                    finish();
                    break;
                }
                openHomeSettingsOrPrompt();
                break;
            case 11:
                finish();
                break;
            default:
                break;
        }
    }

    private void openDefaultAppsSettings() {
        if (DeviceInfo.isGeneralSettingsAvailable()) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Names the Settings component explicitly, so a device without it throws
            // ActivityNotFoundException.
            intent.setClassName(
                    "com.android.settings",
                    "com.android.settings.Settings$GeneralSettingsActivity");
            try {
                startActivityForResult(intent, 10);
            } catch (ActivityNotFoundException e) {
                // Falls back to the desktop-usage page, which also reports under code 10.
                openDesktopUsageSettings();
            } catch (SecurityException e) {
                finish();
            }
        } else {
            openDesktopUsageSettings();
        }
        // Runs after whichever branch ran, even after finish() on a SecurityException.
        GuideManager.getInstance().showGuide(this,
                GuideManager.GuideType.SET_AS_DEFAULT_GUIDE, false);
    }

    private void openHomeSettingsOrPrompt() {
        if (DeviceInfo.isAdvancedAppsSupported()) {
            openHomeSettings();
        } else {
            // Set before the call so that onStop, reached when another screen covers this one,
            // removes the guide.
            awaitingSettingsResult = true;
            DefaultLauncherRouter.clearDefault(this, 11);
        }
    }

    @SuppressLint("WrongConstant")
    private void openHomeSettings() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction(Settings.ACTION_HOME_SETTINGS);
        // Android N and later open AdvancedAppsActivity, and earlier versions open
        // HomeSettingsActivity.
        intent.setClassName(
                "com.android.settings",
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                        "com.android.settings.Settings$AdvancedAppsActivity"
                        :
                        "com.android.settings.Settings$HomeSettingsActivity");
        startActivityForResult(intent, 11);
    }

    // Opens Vivo's own "desktop usage rights" settings page
    private void openDesktopUsageSettings() {
        Intent subIntent = new Intent();
        subIntent.setAction("android.settings.SETTINGS.SUB_SETTINGS");
        String flagFragment = "fragment:com.vivo.settings.DesktopUsageRightsFragment";

        // The page to show is passed as a fragment name in the "extra" extra.
        subIntent.putExtra("extra", flagFragment);
        // Records the last chosen activity only on Vivo devices with AppConfig.isEnabled set.
        if (DeviceInfo.isVivo && AppConfig.isEnabled) {
            PreferredActivityHelper.setLastChosenActivity(this);
        }
        try {
            startActivityForResult(subIntent, 10);
        } catch (Exception e) {
            // Any launch failure ends the bridge rather than leaving an empty screen.
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resource ids turn off the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch anywhere closes the screen, and returning true consumes the event so no view
        // receives it.
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GuideManager.getInstance().reset();
        LauncherFloatWindowManager.getInstance().removePermissionGuide(false);
    }
}
