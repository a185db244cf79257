package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

/**
 * Icon-badge guide over the notification-access settings: allow access so icons show unread counts.
 * Shown by LauncherFloatWindowManager as a permission guide over the system screen; a tap removes it.
 */
public class IconBadgeView extends BaseFloatView {

    public IconBadgeView(Context context) {
        super(context);
        View.inflate(context, R.layout.float_guide, this);
        ((TextView) findViewById(R.id.float_guide_text)).setText(R.string.guide_icon_badge);
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }
}
