/*
 * Flips a page about its vertical centre line by up to 180 degrees, fading it and shifting it by
 * progress times the screen width; resetPage undoes shift, alpha and rotation.
 */
package com.priledor.style.picscollage;

import android.view.View;

import com.belbera.zodiac.launcher.desktop.effect.view.TransitionBgView;

public class FlipEffect extends PageTransitionEffect {

    public FlipEffect(Launcher launcher) {
        super(launcher);
    }

    @Override
    public void resetPage(View shortcutsAndWidgets, TransitionBgView bgView) {
        if (shortcutsAndWidgets != null) {
            shortcutsAndWidgets.setTranslationX(0);
            shortcutsAndWidgets.setAlpha(1);
            shortcutsAndWidgets.setRotationY(0f);
        }
    }

    @Override
    protected void transformPage(View shortcutsAndWidgets, TransitionBgView bgView, float progress) {
        shortcutsAndWidgets.setPivotX(shortcutsAndWidgets.getWidth() / 2);
        shortcutsAndWidgets.setPivotY(shortcutsAndWidgets.getHeight() / 2);
        ViewUtils.setCameraDistance(shortcutsAndWidgets, shortcutsAndWidgets.getHeight() * 8);
        // Progress 0.5 gives a 90-degree turn, edge-on to the viewer.
        shortcutsAndWidgets.setRotationY(-progress * 180 * (isRtl ? -1 : 1));

        // Alpha falls twice as fast as progress and is clamped at 0, so 0.25 gives 0.5 and the
        // page is hidden from magnitude 0.5, where the turn passes 90 degrees and the reverse side
        // would face forward.
        shortcutsAndWidgets.setAlpha(Math.max(0f, 1f-2*Math.abs(progress)));
        shortcutsAndWidgets.setTranslationX(progress * getPageWidth() * (isRtl ? -1 : 1));
    }
    
    @Override
    public String toString() {
        return "Flip";
    }
}
