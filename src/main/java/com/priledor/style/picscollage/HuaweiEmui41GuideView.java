package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

/**
 * Set-as-home guide for Huawei EMUI 4.1: tap Launcher, then choose this launcher.
 * Shown by LauncherFloatWindowManager as a permission guide over the system screen; a tap removes it.
 */
public class HuaweiEmui41GuideView extends BaseFloatView {

    public HuaweiEmui41GuideView(Context context) {
        super(context);
        View.inflate(context, R.layout.float_guide, this);
        ((TextView) findViewById(R.id.float_guide_text)).setText(R.string.guide_huawei_emui41);
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }
}
