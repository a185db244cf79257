/*
 * Hosts a quick-settings feature view in an activity that lays out behind the status and
 * navigation bars. The view is told it is shown on resume and hidden on pause. Stopping ends the
 * activity, so each launch starts fresh.
 */
package com.belbera.zodiac.launcher.notification;

import android.os.Bundle;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.quicksettings.SettingsFeatureView;
import com.priledor.style.picscollage.AppConfig;
import com.priledor.style.picscollage.AttachRedrawView;
import com.priledor.style.picscollage.ViewUtils;

/**
 * Full-screen activity hosting a SettingsFeatureView; finishes once stopped.
 */
public class SettingsFeatureActivity extends AttachRedrawView {
    private SettingsFeatureView featureView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kg);
        featureView = (SettingsFeatureView) ViewUtils.find(this, R.id.jx);
        featureView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    @Override
    public void onResume() {
        super.onResume();

        featureView.onShown();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Applies AppConfig once a window exists.
        AppConfig.apply(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        featureView.onHidden();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Finishes as soon as it is no longer visible, so it never stays in the back stack.
        finish();
    }
}
