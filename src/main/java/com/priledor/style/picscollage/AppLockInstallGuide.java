/*
 * Offers to lock a newly installed app. getShowState limits these offers by a minimum interval and
 * a lifetime cap, both read from asset config. show builds an AppLockGuideDialog for the app in
 * args[0] and hands it to LauncherFloatWindowManager. dismiss removes that same dialog.
 */
package com.priledor.style.picscollage;

import com.belbera.zodiac.launcher.dialog.FloatWindowDialog;
import com.belbera.zodiac.launcher.dialog.LauncherFloatWindowManager;
import com.priledor.style.picscollage.GuideManager.GuideType;
import com.priledor.style.picscollage.GuideManager.ShowState;
import com.priledor.style.picscollage.GuideManager.TipInfo;

public class AppLockInstallGuide extends BaseTipProvider {

    /**
     * The dialog shown most recently, kept so dismiss can remove it from the float window manager.
     */
    private FloatWindowDialog guideDialog;

    @Override
    public GuideType getGuideType() {
        return GuideType.APP_LOCK_GUIDE_APP_INSTALL;
    }

    @Override
    public ShowState getShowState(TipInfo info) {
        ShowState result = ShowState.NOT_SHOW;

        long lastShownTime = PrefsStore.get(AppContext.appLockPrefs).getLong("PREF_KEY_APP_LOCK_GUIDE_INSTALL_LAST_SHOWN_TIME", 0);
        // With no stored time the last shown time is 0, so the interval equals the current epoch
        // time and the interval check passes.
        long interval = System.currentTimeMillis() - lastShownTime;

        int intervalMinutes = AssetConfig.getInt(5, "Application", "AppLock", "GuideParameter", "InstallAlert", "RecommendLockAppAlert", "Interval");
        int showCap = AssetConfig.getInt(200, "Application", "AppLock", "GuideParameter", "InstallAlert", "RecommendLockAppAlert", "Cap");


        // With the default of 5 minutes the interval must exceed 300000 ms. With the default cap
        // of 200, offers stop once 200 have been counted.
        if ((interval > 60000L * intervalMinutes) &&
                PrefsStore.get(AppContext.appLockPrefs).getInt("PREF_KEY_APP_LOCK_GUIDE_INSTALL_SHOW_COUNT", 0) < showCap) {
            // Asking for the state counts as a show. Before FOCUS_SHOW is returned, the time is
            // stored, the count is raised and the show event is logged.
            PrefsStore.get(AppContext.appLockPrefs).putLong("PREF_KEY_APP_LOCK_GUIDE_INSTALL_LAST_SHOWN_TIME", System.currentTimeMillis());
            PrefsStore.get(AppContext.appLockPrefs).putInt("PREF_KEY_APP_LOCK_GUIDE_INSTALL_SHOW_COUNT",
                    PrefsStore.get(AppContext.appLockPrefs).getInt("PREF_KEY_APP_LOCK_GUIDE_INSTALL_SHOW_COUNT", 0) + 1);
            Analytics.logEvent("AppLock_Guide_LockApp_Alert_Show");

            result = ShowState.FOCUS_SHOW;
        }

        return result;
    }

    @Override
    public void show(final TipInfo info) {
        // A new dialog for each offer, bound to this request's app: args[0] must be an AppLockInfo.
        // (GuideManager keeps one AppLockInstallGuide, so a dialog built once would offer the first
        // installed app again for every later install.)
        guideDialog = new AppLockGuideDialog(info.host, (AppLockInfo) info.args[0]);

        LauncherFloatWindowManager.getInstance().show(guideDialog);
    }

    @Override
    public void dismiss() {
        LauncherFloatWindowManager.getInstance().dismiss(this.guideDialog);
    }
}
