/*
 * Decides whether the boost tip may appear, and shows or hides it through the float window manager
 * singleton. getShowState returns SHOW only for a tip not yet shown whose arguments pass canShow.
 * show hands the whole TipInfo on, so the window can read those same arguments.
 */
package com.priledor.style.picscollage;

import com.belbera.zodiac.launcher.dialog.LauncherFloatWindowManager;

public class BoostTipFunction implements Tip {

    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.BOOST_TIP;
    }

    @Override
    public GuideManager.ShowState getShowState(GuideManager.TipInfo tipInfo) {
        if (!tipInfo.isShown() && canShow(tipInfo)) {
            return GuideManager.ShowState.SHOW;
        }

        return GuideManager.ShowState.NOT_SHOW;
    }

    @Override
    public void show(GuideManager.TipInfo tipInfo) {
        LauncherFloatWindowManager.getInstance().showNormalGuide(tipInfo.context,
                LauncherFloatWindowManager.GuideType.BOOST_TIP, false, tipInfo);
    }

    @Override
    public void dismiss() {
        LauncherFloatWindowManager.getInstance().dismissNormalGuide();
    }

    @Override
    public boolean canShow(GuideManager.TipInfo tipInfo) {
        // Arguments must come in the order boost type, integer value, entry point, then an
        // optional ad view. A null array, fewer than four entries or a wrong type in any of the
        // first four slots rejects the tip; extra entries after the fourth are ignored.
        return tipInfo.guideType == getGuideType()
                && tipInfo.args != null 
                && tipInfo.args.length >= 4
                && tipInfo.args[0] instanceof BoostType
                && tipInfo.args[1] instanceof Integer
                && tipInfo.args[2] instanceof EntryPoint
                && (tipInfo.args[3] == null || tipInfo.args[3] instanceof ExpressAdView);
    }
}
