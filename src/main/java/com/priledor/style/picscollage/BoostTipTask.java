/*
 * Supplies the boost tip to GuideManager; it shows at once when no tip is showing, otherwise after
 * the current one. show turns on the tip for the target in data[0] using the flag in data[1], then
 * reports the tip finished on the main thread. dismiss turns off the tip for the target held by
 * the manager's current tip.
 */
package com.priledor.style.picscollage;

import android.os.Handler;
import android.os.Looper;

public class BoostTipTask extends BaseTipProvider {

    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.NEED_BOOST_TIP;
    }

    @Override
    public GuideManager.ShowState getShowState(GuideManager.TipInfo currentTip) {
        return !currentTip.isCurrentShowing() ?
                GuideManager.ShowState.SHOW :
                GuideManager.ShowState.SHOW_AFTER_CURRENT;
    }

    @Override
    public void show(GuideManager.TipInfo tipInfo) {
        long delayTime = 0;
        // canShow guards the casts below; when it fails, nothing is made visible.
        if (canShow(tipInfo)) {
            BoostTipManager.getInstance().setTipVisible(
                    (BoostTipTarget) tipInfo.data[0],
                    (Boolean) tipInfo.data[1]
            );

            // 5s后需要隐藏掉TIP
            delayTime = 5 * 1000;
        } else {
            Logger.error("error env");
        }

        // Posted in both branches, so onTipFinished always runs: after 5000 ms on success, at once
        // (delay 0) on bad data.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                GuideManager.getInstance().onTipFinished();
            }
        }, delayTime);
    }

    @Override
    public void dismiss() {
        GuideManager.TipInfo tip = GuideManager.getInstance().getCurrentTip();
        // Acts only when the current tip carries valid boost data.
        if (!canShow(tip)) {
            return;
        }
        BoostTipTarget notificationItem = (BoostTipTarget) tip.data[0];
        BoostTipManager.getInstance().setTipVisible(notificationItem, false);
    }

    @Override
    public boolean canShow(GuideManager.TipInfo tipInfo) {
        // The length and instanceof checks let show and dismiss cast data[0] and data[1] without
        // an index or cast error.
        return super.canShow(tipInfo) &&
                tipInfo.data != null &&
                tipInfo.data.length >= 2 &&
                ((tipInfo.data[0]) instanceof BoostTipTarget) &&
                tipInfo.data[1] instanceof Boolean;
    }
}
