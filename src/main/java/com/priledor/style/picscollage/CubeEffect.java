/*
 * Turns each page into a face of a rotating cube: the content view and, when present, its
 * transition background rotate up to 90 degrees about the edge shared with the neighbouring page.
 * A scroll start first resets every page through the base class and then has each page prepare its
 * background; switching pages clears those backgrounds on every page again, so prepare and clear
 * bracket a scroll.
 */
package com.priledor.style.picscollage;

import android.view.View;

import com.belbera.zodiac.launcher.desktop.CellLayout;
import com.belbera.zodiac.launcher.desktop.effect.view.TransitionBgView;

public class CubeEffect extends PageTransitionEffect {

    public CubeEffect(Launcher launcher) {
        super(launcher);
    }

    @Override
    public void onPageSwitched(int targetPage) {
        super.onPageSwitched(targetPage);
        // Skips the cleanup once the launcher is destroyed, since the pages are reached through
        // its workspace.
        if (!launcher.isDestroyed()) {
            int i = 0;
            for (; i < launcher.getWorkspace().getChildCount(); i++) {
                final CellLayout cl = (CellLayout) launcher.getWorkspace().getPageAt(i);
                cl.clearTransitionBg();
            }
        }
    }

    @Override
    public void resetPage(View shortcutsAndWidgets, TransitionBgView bgView) {
        if (shortcutsAndWidgets != null) {
            shortcutsAndWidgets.setPivotX(shortcutsAndWidgets.getWidth()/2);
            shortcutsAndWidgets.setRotationY(0);
        }
        if (bgView != null) {
            bgView.setPivotX(bgView.getWidth()/2);
            bgView.setRotationY(0);
        }
    }

    @Override
    protected void transformPage(View shortcutsAndWidgets, TransitionBgView bgView, float progress) {
        // The background view, when present, defines the size of the cube face.
        View view;
        if (bgView == null) {
            view = shortcutsAndWidgets;
        } else {
            view = bgView;
        }

        // Hinge edge: in LTR negative progress pivots on the left edge (0) and positive on the
        // right; XOR with isRtl swaps them. Width and height come from the background when there
        // is one, so both views turn about the same line.
        shortcutsAndWidgets.setPivotX(((progress < 0) ^ isRtl) ? 0 : view.getWidth());
        shortcutsAndWidgets.setPivotY(view.getHeight() / 2);
        ViewUtils.setCameraDistance(shortcutsAndWidgets, view.getHeight() * 8);
        // Progress 0.5 in LTR gives -45 degrees; magnitude 1 gives a full quarter turn. The camera
        // sits eight page heights away.
        shortcutsAndWidgets.setRotationY(-progress * 90 * (isRtl ? -1 : 1));

        if (bgView != null) {
            bgView.setPivotX(((progress < 0) ^ isRtl) ? 0 : bgView.getWidth());
            bgView.setPivotY(bgView.getHeight() / 2);
            ViewUtils.setCameraDistance(bgView, bgView.getHeight() * 8);
            bgView.setRotationY(-progress * 90 * (isRtl ? -1 : 1));

            // The background also receives the raw progress.
            bgView.setProgress(progress);
        }
    }

    @Override
    public void onScrollStarted(int targetPage) {
        super.onScrollStarted(targetPage);
        // Runs after super has reset every page, so backgrounds are prepared on untransformed
        // pages.
        refreshAllPages();
    }

    private void refreshAllPages() {
        for (int i = 0; i < launcher.getWorkspace().getChildCount(); i++) {
            CellLayout cl = (CellLayout) launcher.getWorkspace().getPageAt(i);
            cl.prepareTransitionBg();
        }
    }

    @Override
    public String toString() {
        return "Cube";
    }
}
