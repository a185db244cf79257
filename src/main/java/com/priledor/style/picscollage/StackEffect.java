/*
 * Stacks pages: only a page with positive progress is slid, shrunk and faded, while negative
 * progress leaves it as it is; getAdjacentPages reports only the previous page.
 */
package com.priledor.style.picscollage;

import android.view.View;

import com.belbera.zodiac.launcher.desktop.effect.view.TransitionBgView;

import java.util.ArrayList;
import java.util.List;

public class StackEffect extends PageTransitionEffect {
    public StackEffect(Launcher launcher) {
        super(launcher);
    }
    
    @Override
    public void resetPage(View shortcutsAndWidgets, TransitionBgView bgView) {
        if (shortcutsAndWidgets != null) {
            shortcutsAndWidgets.setTranslationX(0);
            shortcutsAndWidgets.setAlpha(1);
            shortcutsAndWidgets.setScaleX(1);
            shortcutsAndWidgets.setScaleY(1);
        }
    }

    @Override
    protected void transformPage(View shortcutsAndWidgets, TransitionBgView bgView, float progress) {
        if (progress > 0) {
            // The slide is progress times the screen width, mirrored for RTL.
            shortcutsAndWidgets.setTranslationX(progress * getPageWidth() * (isRtl ? -1 : 1));

            // Scale runs from about 1 at progress 0 to 0.66 at progress 1: progress 0.5 gives 0.66
            // + 0.17 = 0.83, with alpha 0.5.
            float scale = 0.66f + 0.33999997f * (1f-Math.abs(progress));
            shortcutsAndWidgets.setScaleX(scale);
            shortcutsAndWidgets.setScaleY(scale);
            shortcutsAndWidgets.setAlpha(1-Math.abs(progress));
        }
    }

    @Override
    public List<Integer> getAdjacentPages(int currentPage) {
        List<Integer> ret = new ArrayList<>(2);
        if (currentPage > 0) ret.add(currentPage - 1);
        return ret;
    }
    
    @Override
    public String toString() {
        return "Stack";
    }
}
