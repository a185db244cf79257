package com.priledor.style.picscollage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

/**
 * The set-as-home hint shown in place (as a screen's content or a toast's view) when no guide can
 * float over the Home chooser: select this launcher, then ALWAYS.
 */
public class InlineView extends FrameLayout {

    public InlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.float_guide, this);
        ((TextView) findViewById(R.id.float_guide_text)).setText(R.string.guide_wizard);
    }
}
