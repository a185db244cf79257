package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

/**
 * Set-as-home guide for Huawei (Android 4.4): the path through Default apps to the launcher choice.
 * Shown by LauncherFloatWindowManager as a permission guide over the system screen; a tap removes it.
 */
public class HuaweiKitkatGuideView extends BaseFloatView {

    public HuaweiKitkatGuideView(Context context) {
        super(context);
        View.inflate(context, R.layout.float_guide, this);
        ((TextView) findViewById(R.id.float_guide_text)).setText(R.string.guide_huawei_kitkat);
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }
}
