/*
 * Float view that inflates its layout into itself, does not let touches dismiss it, and on narrow
 * screens shifts the title left by 140 dp.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;

import com.belbera.zodiac.launcher.R;

public class TipView extends BaseFloatView {

    public TipView(Context context) {
        super(context);
        View.inflate(context, R.layout.mw, this);
        if (DisplayUtils.isNarrowScreen()) {
            applyTranslation();
        }
    }

    private void applyTranslation() {
        View title = findViewById(R.id.a_r);
        title.setTranslationX(-DisplayUtils.dp(140.0F));
    }

    @Override
    protected boolean isTouchDismissEnabled() {
        return false;
    }
}
