/*
 * Swings pages like windmill blades: each page turns 30 degrees per unit of progress and is
 * shifted so it travels along a circle whose centre lies 2.3 page heights below it; resetPage
 * clears both offsets and the rotation.
 */
package com.priledor.style.picscollage;

import android.view.View;

import com.belbera.zodiac.launcher.desktop.effect.view.TransitionBgView;

public class WindmillEffect extends PageTransitionEffect {
    public WindmillEffect(Launcher launcher) {
        super(launcher);
    }

    @Override
    public void resetPage(View shortcutsAndWidgets, TransitionBgView bgView) {
        if (shortcutsAndWidgets != null) {
            shortcutsAndWidgets.setTranslationX(0);
            shortcutsAndWidgets.setTranslationY(0);
            shortcutsAndWidgets.setRotation(0);
        }
    }

    @Override
    public void transformPage(View shortcutsAndWidgets, TransitionBgView bgView, float progress) {
        shortcutsAndWidgets.setRotation(-progress*30 * (isRtl ? -1 : 1));
        float radiusCyl = shortcutsAndWidgets.getHeight() * 2.3f;
        float rad = (float) Math.toRadians(progress*30);
        // With height 1000 the radius is 2300; progress 1 gives 30 degrees, a shift of the page
        // width minus 1150 and a drop of about 308.
        shortcutsAndWidgets.setTranslationX(((progress*getPageWidth()) - (float)Math.sin(rad)*radiusCyl) * (isRtl ? -1 : 1));
        // The drop uses cosine of the unsigned angle, so it is the same for either direction and
        // layout.
        shortcutsAndWidgets.setTranslationY((1-(float)Math.cos(rad))*radiusCyl);
    }

    @Override
    public void transformPageInverse(View shortcutsAndWidgets, TransitionBgView bgView, float progress) {
        // Applies the base's one-page shift of progress, always passing a null background.
        transformPage(shortcutsAndWidgets, null, (progress < 0 ? 1 : -1) + progress);
    }
    
    @Override
    public String toString() {
        return "Windmill";
    }
}
