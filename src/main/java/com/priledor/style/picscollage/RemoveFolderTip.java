/*
 * Tip that offers the remove-folder dialog, forced to show until it has been shown once. The tip
 * info must carry a folder followed by two actions.
 */
package com.priledor.style.picscollage;

import com.priledor.style.picscollage.GuideManager.GuideType;
import com.priledor.style.picscollage.GuideManager.ShowState;
import com.priledor.style.picscollage.GuideManager.TipInfo;

public class RemoveFolderTip extends BaseTipProvider {

    @Override
    public GuideType getGuideType() {
        return GuideType.REMOVE_FOLDER_TIP;
    }

    @Override
    public ShowState getShowState(TipInfo tipInfo) {
        // A tip not yet shown gives FOCUS_SHOW; anything else gives NOT_SHOW.
        return !tipInfo.hasShown() ? ShowState.FOCUS_SHOW
                : ShowState.NOT_SHOW;
    }

    @Override
    public void show(TipInfo tipInfo) {
        if (canShow(tipInfo)) {
            // args[1] becomes the confirm action and args[2] the cancel action; args[0] is only
            // checked in canShow. This override does not call the base show.
            new RemoveFolderDialog(tipInfo.context, (Runnable) tipInfo.args[1],
                    (Runnable) tipInfo.args[2]).showDialog();
        }
    }

    @Override
    public boolean canShow(TipInfo tipInfo) {
        // Besides the guide type, this needs at least three args: a FolderInfo, then two
        // Runnables, e.g. {folder, confirm, cancel}. A missing or wrongly typed entry means
        // nothing is shown.
        return super.canShow(tipInfo) && tipInfo.args != null
                && tipInfo.args.length >= 3 && tipInfo.args[0] instanceof FolderInfo
                && tipInfo.args[1] instanceof Runnable && tipInfo.args[2] instanceof Runnable;
    }
}
