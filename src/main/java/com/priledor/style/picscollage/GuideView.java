/*
 * Floating guide view that does not fill the screen. On tablets one element is shifted 140 dp to
 * the left.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;

import com.belbera.zodiac.launcher.R;

public class GuideView extends BaseFloatView {

    public GuideView(Context context) {
        super(context);
        View.inflate(context, R.layout.fx, this);
        if (DisplayUtils.isTablet()) {
            adjustOffset();
        }
    }

    private void adjustOffset() {
        // A negative translation moves the element left without changing its layout bounds.
        findViewById(R.id.a_r).setTranslationX(-DisplayUtils.dpToPx(140f));
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

}
