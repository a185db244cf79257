/*
 * Shows the notification icon-badge tip on the Launcher when the badge feature is enabled. Delayed
 * tips wait for the current one, and an immediate tip is shown only for source 30 while the
 * "update.user" flag is unset. show always passes control to GuideManager.showNext afterward, even
 * when nothing was displayed.
 */
package com.priledor.style.picscollage;

public class NotificationBadgeTip extends BaseTipProvider {

    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.ICON_BADGE;
    }

    @Override
    public GuideManager.ShowState getShowState(GuideManager.TipInfo tipInfo) {
        if (canShow(tipInfo)) {
            if (tipInfo.isDelayed()) {
                return GuideManager.ShowState.SHOW_AFTER_CURRENT;
            } else if (tipInfo.source == 30
                    && !PrefsStore.get(AppContext.context).getBoolean("update.user", false)) {
                return GuideManager.ShowState.SHOW;
            }
        }
        return GuideManager.ShowState.NOT_SHOW;
    }

    @Override
    public void show(GuideManager.TipInfo tipInfo) {
        if (canShow(tipInfo)) {
            Launcher launcher = Launcher.from(tipInfo.target);
            // A destroyed launcher is skipped, but the queue still advances below.
            if (!launcher.isDestroyed()) {
                launcher.showNotificationBadge();
                EventBus.post("notificaiton_badge_bind");
            }
        }
        GuideManager.getInstance().showNext();
    }

    @Override
    public boolean canShow(GuideManager.TipInfo tipInfo) {
        return super.canShow(tipInfo) && tipInfo.target != null && tipInfo.target instanceof Launcher && AppConfig.notificationBadgeEnabled;
    }
}
