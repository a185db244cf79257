package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

/**
 * Call-flash guide over the overlay-permission settings: allow Call Flash to show over other apps.
 * Shown by LauncherFloatWindowManager as a permission guide over the system screen; a tap removes it.
 */
public class ScreenFlashView extends BaseFloatView {

    public ScreenFlashView(Context context) {
        super(context);
        View.inflate(context, R.layout.float_guide, this);
        ((TextView) findViewById(R.id.float_guide_text)).setText(R.string.guide_screen_flash);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
