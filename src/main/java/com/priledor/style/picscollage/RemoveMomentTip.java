/*
 * Tip that shows the remove-moment card while it has not been shown before, taking the card's
 * action from the first tip argument.
 */
package com.priledor.style.picscollage;

public class RemoveMomentTip extends BaseTipProvider {

    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.REMOVE_MOMENT_TIP;
    }

    @Override
    public GuideManager.ShowState getShowState(GuideManager.TipInfo tipInfo) {
        return !tipInfo.hasShown() ? GuideManager.ShowState.SHOW : GuideManager.ShowState.NOT_SHOW;
    }

    @Override
    public void show(GuideManager.TipInfo tipInfo) {
        if (canShow(tipInfo)) {
            RemoveMomentDialog.show(tipInfo.context, (Runnable) tipInfo.args[0]);
        }
    }

    @Override
    public boolean canShow(GuideManager.TipInfo tipInfo) {
        // Needs at least one argument, with the first one a Runnable; otherwise show does nothing.
        return super.canShow(tipInfo) && tipInfo.args != null
                && tipInfo.args.length >= 1 && tipInfo.args[0] instanceof Runnable;
    }
}
