/*
 * Rolls a page in the screen plane, turning it about its centre by up to 180 degrees while
 * shifting it by progress times the screen width; resetPage clears rotation and shift.
 */
package com.priledor.style.picscollage;

import android.view.View;

import com.belbera.zodiac.launcher.desktop.effect.view.TransitionBgView;

public class RollEffect extends PageTransitionEffect {
    
    public RollEffect(Launcher launcher) {
        super(launcher);
    }

    @Override
    public void resetPage(View shortcutsAndWidgets, TransitionBgView bgView) {
        if (shortcutsAndWidgets != null) {
            shortcutsAndWidgets.setRotation(0);
            shortcutsAndWidgets.setTranslationX(0);
        }
    }

    @Override
    protected void transformPage(View shortcutsAndWidgets, TransitionBgView bgView, float progress) {
        shortcutsAndWidgets.setPivotX(shortcutsAndWidgets.getWidth()/2);
        shortcutsAndWidgets.setPivotY(shortcutsAndWidgets.getHeight()/2);
        shortcutsAndWidgets.setRotation(-progress*180 * (isRtl ? -1 : 1));
        // In LTR the shift runs against the sign of progress: 0.5 moves the page half a width left
        // and turns it -90 degrees.
        shortcutsAndWidgets.setTranslationX(-progress * (isRtl ? -1 : 1) * getPageWidth());
    }
    
    @Override
    public String toString() {
        return "Roll";
    }
}
