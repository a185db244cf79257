/*
 * Lifts the page contents upward as a scroll progresses, by an offset that grows with the square
 * of progress; resetPage puts the vertical offset back to zero.
 */
package com.priledor.style.picscollage;

import android.view.View;

import com.belbera.zodiac.launcher.desktop.effect.view.TransitionBgView;

public class BounceEffect extends PageTransitionEffect {
    
    public BounceEffect(Launcher launcher) {
        super(launcher);
    }

    @Override
    public void resetPage(View shortcutsAndWidgets, TransitionBgView bgView) {
        if (shortcutsAndWidgets != null) {
            shortcutsAndWidgets.setTranslationY(0);
        }
    }

    @Override
    public void transformPage(View shortcutsAndWidgets, TransitionBgView bgView, float progress) {
        // Squaring makes the lift the same for either scroll direction: with height 1000, progress
        // 0.5 or -0.5 gives -250, i.e. 250 px upward.
        shortcutsAndWidgets.setTranslationY(-shortcutsAndWidgets.getHeight() * progress * progress);
    }
    
    @Override
    public String toString() {
        return "Bounce";
    }
}
