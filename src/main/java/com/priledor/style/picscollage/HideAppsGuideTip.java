/*
 * Drives a one-time hide-apps gesture guide on the Launcher. getShowState admits it only while no
 * show has been recorded and hide apps has never been opened. show plays the gesture guide,
 * records the show, and after a 5000 delay opens hide apps if the desktop is still visible, then
 * hands control to GuideManager.showNext. dismiss hides the gesture guide of whatever tip the
 * manager currently holds.
 */
package com.priledor.style.picscollage;

public class HideAppsGuideTip extends BaseTipProvider {

    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.HIDE_APP_GUIDE;
    }

    @Override
    public GuideManager.ShowState getShowState(GuideManager.TipInfo tipInfo) {
        if (canShow(tipInfo) && isGuideEligible()) {
            // Delayed or overlapping tips are queued behind the current one instead of being shown
            // at once.
            if (!tipInfo.isDelayed() && !tipInfo.isOverlapping()) {
                return GuideManager.ShowState.SHOW;
            } else {
                return GuideManager.ShowState.SHOW_AFTER_CURRENT;
            }
        }
        return GuideManager.ShowState.NOT_SHOW;
    }

    @Override
    public void show(GuideManager.TipInfo tipInfo) {
        if (canShow(tipInfo)) {
            ((Launcher) tipInfo.target).getGestureTips().showHideAppsGuide();
            saveShowCount(tipInfo.source);
            // The delayed task reads its target from this copy, and it calls showNext whether or
            // not the desktop was visible, so the queue moves on either way.
            final GuideManager.TipInfo tip = tipInfo.copy();
            MainThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Launcher launcher = (Launcher) tip.target;
                    if (launcher.getDesktop().isVisible()) {
                        Analytics.trackEvent("Desktop_Tips_Gesture_Entered", "Type", "HideApps");
                        launcher.showHideApps();
                    }
                    GuideManager.getInstance().showNext();
                }
            }, 5000);
        } else {
            GuideManager.getInstance().showNext();
        }
    }

    @Override
    public void dismiss() {
        GuideManager.TipInfo tipInfo = GuideManager.getInstance().getCurrentTip();
        if (tipInfo.target != null && tipInfo.target instanceof Launcher) {
            ((Launcher) tipInfo.target).getGestureTips().hideGuide();
        }
    }

    @Override
    public boolean canShow(GuideManager.TipInfo tipInfo) {
        return tipInfo.target instanceof Launcher && tipInfo.type == getGuideType();
    }

    public boolean isGuideEligible() {
        PrefsStore prefsStore = PrefsStore.get(AppContext.context);
        int count = prefsStore.getInt("PREF_KEY_HIDE_APP_GUIDE_SHOW_COUNT", 0);
        return !prefsStore.getBoolean("hide_apps_opened", false)
                && count == 0;
    }

    private void saveShowCount(int source) {
        PrefsStore prefsStore = PrefsStore.get(AppContext.context);
        // Stores the show count in the ten-thousands and the last source below them, so source
        // must stay under 10000: from 0 with source 7 this stores 10007, and the next call stores
        // 20007. Any nonzero stored value makes isGuideEligible false.
        int count = prefsStore.getInt("PREF_KEY_HIDE_APP_GUIDE_SHOW_COUNT", 0) / 10000 + 1;
        count = count * 10000 + source;
        prefsStore.putInt("PREF_KEY_HIDE_APP_GUIDE_SHOW_COUNT", count);
    }
}
