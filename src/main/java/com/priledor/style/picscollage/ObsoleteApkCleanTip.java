/*
 * Wraps ObsoleteApkCleanDialog as a tip that always asks for FOCUS_SHOW. Each show builds a new
 * dialog from the CleanDialogConfig in params[0] and hands it to the launcher's float window
 * manager, and dismiss removes the most recently built dialog.
 */
package com.priledor.style.picscollage;

import com.belbera.zodiac.launcher.dialog.LauncherFloatWindowManager;

public class ObsoleteApkCleanTip extends BaseTipProvider {

    private ObsoleteApkCleanDialog dialog;

    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.JUNK_CLEAN_INSTALL_TIP;
    }

    @Override
    public GuideManager.ShowState getShowState(GuideManager.TipInfo tipInfo) {
        return GuideManager.ShowState.FOCUS_SHOW;
    }

    @Override
    public void show(GuideManager.TipInfo tipInfo) {
        dialog = new ObsoleteApkCleanDialog(tipInfo.target, (CleanDialog.CleanDialogConfig) tipInfo.params[0]);
        LauncherFloatWindowManager.getInstance().show(dialog);
    }

    @Override
    public void dismiss() {
        LauncherFloatWindowManager.getInstance().dismiss(dialog);
    }
}
