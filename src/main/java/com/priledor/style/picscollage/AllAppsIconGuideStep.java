/*
 * Wizard step that offers an avatar image as the all-apps icon. bindViews builds the preview from
 * the zmoji_wizard_step_2 drawable and iconPath through loadWizardBitmap. onShow sets the title
 * and message and logs the display. A positive click does not apply the icon here; it passes the
 * path on in a broadcast.
 */
package com.priledor.style.picscollage;

import android.content.Intent;
import android.view.View;

import com.belbera.zodiac.launcher.R;

public class AllAppsIconGuideStep extends GuideStepBase {

    /**
     * Set once in the constructor and used for both the preview and the broadcast extra, so both
     * always refer to the same file.
     */
    private String iconPath;

    AllAppsIconGuideStep(String iconPath) {
        super();
        this.iconPath = iconPath;
    }

    @Override
    public void bindViews(View rootView) {
        super.bindViews(rootView);
        imageView = rootView.findViewById(R.id.boj);
        contentView = rootView.findViewById(R.id.bot);
        // The drawable is found by name at run time, and getIdentifier yields 0 when no drawable
        // has that name.
        int step2Id = rootView.getResources().getIdentifier("zmoji_wizard_step_2", "drawable", rootView.getContext().getPackageName());
        imageView.setImageBitmap(loadWizardBitmap(rootView.getResources(), step2Id, iconPath, 0.4f, 0.75f, 0.36f));
    }

    @Override
    public void onPositiveClick() {
        Analytics.logEvent("Zmoji_AllAppsIconAlert_OK_Clicked");
        Intent intent = new Intent("com.futurebits.zmoji.lib.intent.action.SET_AS_ALL_APPS_ICON");
        intent.putExtra("start_launcher_when_done", false);
        intent.putExtra("com.futurebits.zmoji.lib.extra.SET_AS_ALL_APPS_ICON", iconPath);
        AppContextProvider.getContext().sendBroadcast(intent);
    }

    @Override
    public void onNegativeClick() {
        Analytics.logEvent("Zmoji_AllAppsIconAlert_NO_Clicked");
    }

    @Override
    void onShow() {
        super.onShow();
        Analytics.logEvent("Zmoji_AllAppsIconAlert_Showed");
        titleView.setText(R.string.aqq);
        messageView.setText(R.string.aqp);
    }
}
