/*
 * A selling-point tip that logs the click, then starts an activity from the configured content,
 * and stays hidden once the feature-theme preference is true.
 */
package com.priledor.style.picscollage;

import android.app.Activity;

public class SellingPoint3DThemeTip extends SellingPointTip {

    @Override
    protected void onClicked(Activity activity) {
        super.onClicked(activity);
        ActivityLauncher.start(content);
    }

    @Override
    protected boolean isFeatureClicked() {
        // SellingPointThemeTip reads the same key, so one stored true hides both tips.
        return PrefsStore.of(PrefFiles.LAUNCHER).getBoolean("clicked_featuretheme", false);
    }

    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.SELLING_POINT_3D_THEME;
    }
}
