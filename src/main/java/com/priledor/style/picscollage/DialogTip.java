/*
 * Shows a general tip as a float-card TipDialog and always asks for FOCUS_SHOW; the dialog is
 * built once from the first tip's target and params, later show calls reuse that instance, and
 * dismiss hides it.
 */
package com.priledor.style.picscollage;

import com.belbera.zodiac.launcher.dialog.LauncherFloatWindowManager;

public class DialogTip extends BaseTipProvider {

    private TipDialog dialog;

    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.GENERAL;
    }

    @Override
    public GuideManager.ShowState getShowState(GuideManager.TipInfo tipInfo) {
        return GuideManager.ShowState.FOCUS_SHOW;
    }

    @Override
    public void show(GuideManager.TipInfo tipInfo) {
        if (dialog == null) {
            dialog = new TipDialog(tipInfo.target, tipInfo.params);
        }
        dialog.show(LauncherFloatWindowManager.getInstance().getViewCallback());
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }
}
