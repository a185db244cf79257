package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

/**
 * Set-as-home guide over the system Home chooser: choose this launcher, then ALWAYS.
 * Shown by LauncherFloatWindowManager as a permission guide over the system screen; a tap removes it.
 */
public class SetAsDefaultGuideView extends BaseFloatView {

    public SetAsDefaultGuideView(Context context) {
        super(context);
        View.inflate(context, R.layout.float_guide, this);
        ((TextView) findViewById(R.id.float_guide_text)).setText(R.string.guide_set_as_default);
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }
}
