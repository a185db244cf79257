/*
 * Tip that shows the remove-search-bar dialog while it has not been shown before, passing the
 * first tip argument as the confirm action.
 */
package com.priledor.style.picscollage;

import com.priledor.style.picscollage.GuideManager.GuideType;
import com.priledor.style.picscollage.GuideManager.ShowState;
import com.priledor.style.picscollage.GuideManager.TipInfo;

public class RemoveSearchBarTip extends BaseTipProvider {

    @Override
    public GuideType getGuideType() {
        return GuideType.REMOVE_SEARCH_BAR_TIP;
    }

    @Override
    public ShowState getShowState(TipInfo tipInfo) {
        return !tipInfo.hasShown() ? ShowState.SHOW
                : ShowState.NOT_SHOW;
    }

    @Override
    public void show(TipInfo tipInfo) {
        if (canShow(tipInfo)) {
            // The boolean returned by RemoveSearchBarDialog.show is not used here.
            RemoveSearchBarDialog.show(tipInfo.context, (Runnable) tipInfo.args[0]);
        }
    }

    @Override
    public boolean canShow(TipInfo tipInfo) {
        // Requires at least one argument, with the first entry a Runnable.
        return super.canShow(tipInfo) && tipInfo.args != null
                && tipInfo.args.length >= 1 && tipInfo.args[0] instanceof Runnable;
    }

}
