/*
 * Wizard step offering an avatar image as the wallpaper. bindViews builds the preview from the
 * zmoji_wizard_step_1 drawable and wallpaperPath through loadWizardBitmap. A positive click does
 * not set the wallpaper here; it passes the path on in a SET_AS_WALLPAPER broadcast with
 * start_launcher_when_done false.
 */
package com.priledor.style.picscollage;

import android.content.Intent;
import android.view.View;

import com.belbera.zodiac.launcher.R;

public class WallpaperGuideStep extends GuideStepBase {

    /**
     * Set once in the constructor and used for both the preview and the broadcast extra.
     */
    private String wallpaperPath;

    WallpaperGuideStep(String wallpaperPath) {
        super();
        this.wallpaperPath = wallpaperPath;
    }

    @Override
    public void bindViews(View rootView) {
        super.bindViews(rootView);
        imageView = rootView.findViewById(R.id.boi);
        contentView = rootView.findViewById(R.id.bos);
        int step1Id = rootView.getResources().getIdentifier("zmoji_wizard_step_1", "drawable", rootView.getContext().getPackageName());
        imageView.setImageBitmap(loadWizardBitmap(rootView.getResources(), step1Id, wallpaperPath, 0.32f, 0.5f, 0.55f));
    }

    @Override
    public void onPositiveClick() {
        Analytics.logEvent("Zmoji_WallpaperAlert_OK_Clicked");
        Intent intent = new Intent("com.futurebits.zmoji.lib.intent.action.SET_AS_WALLPAPER");
        intent.putExtra("start_launcher_when_done", false);
        intent.putExtra("com.futurebits.zmoji.lib.extra.SET_AS_WALLPAPER", wallpaperPath);
        AppContextProvider.getContext().sendBroadcast(intent);
    }

    @Override
    public void onNegativeClick() {
        Analytics.logEvent("Zmoji_WallpaperAlert_NO_Clicked");
    }

    @Override
    void onShow() {
        super.onShow();
        titleView.setText(R.string.aqq);
        messageView.setText(R.string.aqp);
    }
}
