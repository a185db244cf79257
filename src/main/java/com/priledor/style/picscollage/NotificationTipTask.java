package com.priledor.style.picscollage;

/**
 * 负责显示主动通知管理提示语。
 */
public class NotificationTipTask extends BaseTipProvider {

    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.NOTIFICATION_TIP;
    }

    @Override
    public GuideManager.ShowState getShowState(GuideManager.TipInfo currentTip) {
        // Shows at once when nothing is on screen; otherwise waits for the current tip to finish.
        return !currentTip.isCurrentShowing() ?
                GuideManager.ShowState.SHOW :
                GuideManager.ShowState.SHOW_AFTER_CURRENT;
    }
}
