/*
 * A selling-point tip that logs the click, then starts an activity from the configured content. It
 * hides on the same feature-theme preference as the 3D theme tip and differs from it only in guide
 * type.
 */
package com.priledor.style.picscollage;

import android.app.Activity;

public class SellingPointThemeTip extends SellingPointTip {

    @Override
    protected void onClicked(Activity activity) {
        super.onClicked(activity);
        ActivityLauncher.start(content);
    }

    @Override
    protected boolean isFeatureClicked() {
        return PrefsStore.of(PrefFiles.LAUNCHER).getBoolean("clicked_featuretheme", false);
    }

    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.SELLING_POINT_THEME;
    }
}
