/*
 * Tip for ResidualFilesCleanDialog that always requests FOCUS_SHOW. Each show builds a fresh
 * dialog from params[0] and shows it through the float window manager, and dismiss removes the
 * last one built.
 */
package com.priledor.style.picscollage;

import com.belbera.zodiac.launcher.dialog.LauncherFloatWindowManager;

public class ResidualFilesCleanTip extends BaseTipProvider {

    private ResidualFilesCleanDialog dialog;

    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.JUNK_CLEAN_UNINSTALL_TIP;
    }

    @Override
    public GuideManager.ShowState getShowState(GuideManager.TipInfo tipInfo) {
        return GuideManager.ShowState.FOCUS_SHOW;
    }

    @Override
    public void show(GuideManager.TipInfo tipInfo) {
        dialog = new ResidualFilesCleanDialog(tipInfo.target, (CleanDialog.CleanDialogConfig) tipInfo.params[0]);
        LauncherFloatWindowManager.getInstance().show(dialog);
    }

    @Override
    public void dismiss() {
        LauncherFloatWindowManager.getInstance().dismiss(dialog);
    }

    @Override
    public boolean canShow(GuideManager.TipInfo tipInfo) {
        // Beyond the base check, params must hold exactly one element, which is the config that
        // show casts.
        return super.canShow(tipInfo)
                && tipInfo.params != null
                && tipInfo.params.length == 1;
    }
}
