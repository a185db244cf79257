/*
 * Turns a page about its vertical centre line by up to 90 degrees while fading it and shifting it
 * by progress times the screen width; resetPage restores shift, alpha and rotation.
 */
package com.priledor.style.picscollage;

import android.view.View;

import com.belbera.zodiac.launcher.desktop.effect.view.TransitionBgView;

public class RotationEffect extends PageTransitionEffect {
    
    public RotationEffect(Launcher launcher) {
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
        shortcutsAndWidgets.setPivotX(shortcutsAndWidgets.getWidth() / 2);
        shortcutsAndWidgets.setPivotY(shortcutsAndWidgets.getHeight() / 2);
        // Camera eight page heights away keeps the 3D turn from distorting too strongly.
        ViewUtils.setCameraDistance(shortcutsAndWidgets, shortcutsAndWidgets.getHeight() * 8);
        // Progress 0.5 in LTR gives -45 degrees and alpha 0.5; RTL flips the rotation and shift
        // signs.
        shortcutsAndWidgets.setRotationY(-progress * 90 * (isRtl ? -1 : 1));

        shortcutsAndWidgets.setAlpha(1 - Math.abs(progress));
        shortcutsAndWidgets.setTranslationX(progress * getPageWidth() * (isRtl ? -1 : 1));
    }
    
    @Override
    public String toString() {
        return "Rotation";
    }
}
