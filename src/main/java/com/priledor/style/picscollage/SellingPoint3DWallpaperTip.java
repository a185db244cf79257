/*
 * A selling-point tip that logs the click, then parses the configured content as a wallpaper
 * description and applies it; it stays hidden once the feature-wallpaper preference is true.
 */
package com.priledor.style.picscollage;

import android.app.Activity;

import com.belbera.zodiac.launcher.customize.WallpaperInfo;

public class SellingPoint3DWallpaperTip extends SellingPointTip {

    @Override
    protected void onClicked(Activity activity) {
        super.onClicked(activity);
        // content comes from the selling-point config, so it must hold WallpaperInfo's string
        // form.
        final WallpaperInfo wallpaper = WallpaperInfo.fromString(content);
        CurrentTheme.apply(activity, wallpaper);
    }

    @Override
    protected boolean isFeatureClicked() {
        return PrefsStore.of(PrefFiles.LAUNCHER).getBoolean("clicked_featurewallpaper", false);
    }

    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.SELLING_POINT_3D_WALLPAPER;
    }
}
