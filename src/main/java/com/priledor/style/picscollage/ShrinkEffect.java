/*
 * Scales a page by its signed progress while fading it and shifting it by progress times the
 * screen width; resetPage restores alpha, scale and shift.
 */
package com.priledor.style.picscollage;

import android.view.View;

import com.belbera.zodiac.launcher.desktop.effect.view.TransitionBgView;

public class ShrinkEffect extends PageTransitionEffect {
    public ShrinkEffect(Launcher launcher) {
        super(launcher);
    }

    @Override
    public void resetPage(View shortcutsAndWidgets, TransitionBgView bgView) {
        if (shortcutsAndWidgets != null) {
            shortcutsAndWidgets.setAlpha(1);
            shortcutsAndWidgets.setScaleX(1);
            shortcutsAndWidgets.setScaleY(1);
            shortcutsAndWidgets.setTranslationX(0);
        }
    }

    @Override
    public void transformPage(View shortcutsAndWidgets, TransitionBgView bgView, float progress) {
        // Scale uses signed progress, so 0.3 gives 0.7 and -0.3 gives 1.3; alpha uses the
        // magnitude, so both give 0.7.
        shortcutsAndWidgets.setScaleX(1 - progress);
        shortcutsAndWidgets.setScaleY(1 - progress);

        shortcutsAndWidgets.setAlpha(1 - Math.abs(progress));
        shortcutsAndWidgets.setTranslationX((isRtl ? -progress : progress) *
                getPageWidth());
    }
    
    @Override
    public String toString() {
        return "Shrink";
    }
}
