/*
 * Tracks a feature card chosen by the current theme under code 11. The plus-one theme is checked
 * before the default one, and any other theme tracks nothing. The work always reports success.
 */
package com.belbera.zodiac.launcher.schedule.workmanager;

import com.priledor.style.picscollage.AppWorker;
import com.priledor.style.picscollage.CurrentTheme;
import com.priledor.style.picscollage.FeatureCard;
import com.priledor.style.picscollage.FeatureInfo;
import com.priledor.style.picscollage.FeatureTracker;

public class UpdateThemeBadgeWorker extends AppWorker {

    @Override
    public Result doWork() {
        FeatureCard card = null;
        if(CurrentTheme.isPlusOne()) {
            card = FeatureInfo.createPlusOneItem();
        } else if(CurrentTheme.isDefault()) {
            card = FeatureInfo.createDefaultItem();
        }
        if(card != null) {
            FeatureTracker.track(11, card);
        }
        return Result.SUCCESS;
    }

}
