/*
 * Supplies the notification-authorize tip with FOCUS_SHOW whatever the current tip is; show opens
 * a NotificationAuthorizeDialog on the tip's context.
 */
package com.priledor.style.picscollage;

public class NotificationAuthorizeTask extends BaseTipProvider {

    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.NOTIFICATION_AUTHORIZE;
    }

    @Override
    public GuideManager.ShowState getShowState(GuideManager.TipInfo currentTip) {
        return GuideManager.ShowState.FOCUS_SHOW;
    }

    @Override
    public void show(GuideManager.TipInfo tipInfo) {
        new NotificationAuthorizeDialog(tipInfo.context).show();
    }
}
