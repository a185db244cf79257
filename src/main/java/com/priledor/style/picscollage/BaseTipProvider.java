/*
 * Base tip: show only reports to the guide manager that a tip was shown, and canShow accepts only
 * tip info whose guide type equals this tip's own.
 */
package com.priledor.style.picscollage;

public abstract class BaseTipProvider implements Tip {
    @Override
    public void show(GuideManager.TipInfo tipInfo) {
        GuideManager.getInstance().notifyTipShown();
    }

    @Override
    public void dismiss() {

    }

    @Override
    public boolean canShow(GuideManager.TipInfo tipInfo) {
        return tipInfo.guideType == getGuideType();
    }

}
