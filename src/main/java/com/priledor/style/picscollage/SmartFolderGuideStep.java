/*
 * Wizard step that introduces smart folders. It shows the zmoji_wizard_step_3 drawable and logs
 * when it is shown. The positive button restarts the launcher, and the negative button only logs.
 */
package com.priledor.style.picscollage;

import android.view.View;

import com.belbera.zodiac.launcher.R;

public class SmartFolderGuideStep extends GuideStepBase {

    @Override
    public void bindViews(View rootView) {
        super.bindViews(rootView);
        imageView = rootView.findViewById(R.id.bok);
        contentView = rootView.findViewById(R.id.bou);
        int step3Id = rootView.getResources().getIdentifier("zmoji_wizard_step_3", "drawable", rootView.getContext().getPackageName());
        // The id comes from a name lookup, so it is 0 when no such drawable exists.
        imageView.setImageResource(step3Id);
    }

    @Override
    public void onPositiveClick() {
        Analytics.logEvent("Zmoji_SmartFolderAlert_Now_Clicked", true);
        AppConfig.restartLauncher(AppContextProvider.getContext());
    }

    @Override
    public void onNegativeClick() {
        Analytics.logEvent("Zmoji_SmartFolderAlert_Later_Clicked", true);
    }

    @Override
    void onShow() {
        super.onShow();
        Analytics.logEvent("Zmoji_SmartFolderAlert_Showed");
        titleView.setText(R.string.aqs);
        messageView.setText(R.string.aqr);
    }
}
