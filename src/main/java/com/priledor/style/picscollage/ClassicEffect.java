/*
 * Fades the page being scrolled away in proportion to how far it has moved, while the neighbouring
 * page coming in stays fully opaque; resetPage restores full opacity.
 */
package com.priledor.style.picscollage;

import android.view.View;

import com.belbera.zodiac.launcher.desktop.effect.view.TransitionBgView;

public class ClassicEffect extends PageTransitionEffect {

    public ClassicEffect(Launcher launcher) {
        super(launcher);
    }

    @Override
    public void resetPage(View shortcutsAndWidgets, TransitionBgView bgView) {
        if (shortcutsAndWidgets != null) {
            shortcutsAndWidgets.setAlpha(1f);
        }
    }

    @Override
    public void transformPage(View shortcutsAndWidgets, TransitionBgView bgView, float progress) {
        // Progress 0.25 or -0.25 gives alpha 0.75; at magnitude 1 the page is invisible.
        shortcutsAndWidgets.setAlpha(1f - Math.abs(progress));
    }

    @Override
    public void transformPageInverse(View shortcutsAndWidgets, TransitionBgView bgView, float progress) {
        shortcutsAndWidgets.setAlpha(1f);
    }
    
    @Override
    public String toString() {
        return "Classic";
    }
}
