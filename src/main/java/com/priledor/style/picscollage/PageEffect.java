/*
 * Swings a page like a leaf hinged on its left edge, rotating up to 70 degrees while fading it and
 * shifting it by progress times the screen width; resetPage restores shift, alpha and rotation.
 */
package com.priledor.style.picscollage;

import android.view.View;

import com.belbera.zodiac.launcher.desktop.effect.view.TransitionBgView;

public class PageEffect extends PageTransitionEffect {
    public PageEffect(Launcher launcher) {
        super(launcher);
    }

    @Override
    public void resetPage(View shortcutsAndWidgets, TransitionBgView bgView) {
        if (shortcutsAndWidgets != null) {
            shortcutsAndWidgets.setTranslationX(0);
            shortcutsAndWidgets.setAlpha(1);
            shortcutsAndWidgets.setRotationY(0);
        }
    }

    @Override
    protected void transformPage(View shortcutsAndWidgets, TransitionBgView bgView, float progress) {
        // The hinge stays on the left edge in both layout directions; only rotation and shift
        // signs flip for RTL.
        shortcutsAndWidgets.setPivotX(0);
        shortcutsAndWidgets.setPivotY(shortcutsAndWidgets.getHeight() / 2);
        ViewUtils.setCameraDistance(shortcutsAndWidgets, shortcutsAndWidgets.getHeight() * 8);
        // Progress 0.5 in LTR gives -35 degrees and alpha 0.5.
        shortcutsAndWidgets.setRotationY(-progress * 70 * (isRtl ? -1 : 1));

        shortcutsAndWidgets.setAlpha(1 - Math.abs(progress));
        shortcutsAndWidgets.setTranslationX(progress * getPageWidth() * (isRtl ? -1 : 1));
    }
    
    @Override
    public String toString() {
        return "Page";
    }
}
