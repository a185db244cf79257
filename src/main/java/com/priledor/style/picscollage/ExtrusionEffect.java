/*
 * Squeezes a page horizontally toward one of its edges as it scrolls, cutting its width by the
 * magnitude of progress while shifting it by that fraction of the screen width; resetPage restores
 * unit scale, zero shift and a centred pivot.
 */
package com.priledor.style.picscollage;

import android.view.View;

import com.belbera.zodiac.launcher.desktop.effect.view.TransitionBgView;

public class ExtrusionEffect extends PageTransitionEffect {
    public ExtrusionEffect(Launcher launcher) {
        super(launcher);
    }

    @Override
    public void resetPage(View shortcutsAndWidgets, TransitionBgView bgView) {
        if (shortcutsAndWidgets != null) {
            shortcutsAndWidgets.setPivotX(shortcutsAndWidgets.getWidth()/2);
            shortcutsAndWidgets.setScaleX(1);
            shortcutsAndWidgets.setTranslationX(0);
        }
    }

    @Override
    public void transformPage(View shortcutsAndWidgets, TransitionBgView bgView, float progress) {
        if (isRtl) {
            shortcutsAndWidgets.setPivotX(progress > 0 ? shortcutsAndWidgets.getWidth() : 0);
            shortcutsAndWidgets.setTranslationX(-progress * getPageWidth());
        } else {
            // In LTR positive progress pins the left edge and shifts right, negative pins the
            // right edge; the RTL branch mirrors pivot and shift.
            shortcutsAndWidgets.setPivotX(progress > 0 ? 0 : shortcutsAndWidgets.getWidth());
            shortcutsAndWidgets.setTranslationX(progress * getPageWidth());
        }
        // Progress 0.5 or -0.5 gives half width and half a page of shift; magnitude 1 collapses
        // the page to zero width.
        shortcutsAndWidgets.setScaleX(1 - Math.abs(progress));
    }
    
    @Override
    public String toString() {
        return "Extrusion";
    }
}
