package com.priledor.style.picscollage;

import com.belbera.zodiac.launcher.dialog.LauncherFloatWindowManager;

/**
 * Tip entry that shows the boost tip as a float window.
 */
public class BoostTipFunction implements Tip {

    @Override
    public TipManager.GuideType getGuideType() {
        return TipManager.GuideType.BOOST_TIP;
    }

    @Override
    public TipManager.ShowState getShowState(TipManager.TipInfo tipInfo) {
        // Shown only once per TipInfo, and only when its arguments fit the expected layout.
        if (!tipInfo.isShown() && canShow(tipInfo)) {
            return TipManager.ShowState.SHOW;
        }

        return TipManager.ShowState.NOT_SHOW;
    }

    @Override
    public void show(TipManager.TipInfo tipInfo) {
        LauncherFloatWindowManager.getInstance().showFloatWindow(tipInfo.context,
                LauncherFloatWindowManager.FloatWindowType.BOOST_TIP, false, tipInfo);
    }

    @Override
    public void dismiss() {
        LauncherFloatWindowManager.getInstance().dismissBoostTip();
    }

    @Override
    public boolean canShow(TipManager.TipInfo tipInfo) {
        // args must hold a BoostType, an Integer, an EntryPoint, and either null (no ad) or an
        // ExpressAdView, in that order. Extra arguments are allowed.
        return tipInfo.guideType == getGuideType()
                && tipInfo.args != null 
                && tipInfo.args.length >= 4
                && tipInfo.args[0] instanceof BoostType
                && tipInfo.args[1] instanceof Integer
                && tipInfo.args[2] instanceof EntryPoint
                && (tipInfo.args[3] == null || tipInfo.args[3] instanceof ExpressAdView);
    }
}
