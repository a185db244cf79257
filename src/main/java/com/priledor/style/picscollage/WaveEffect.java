/*
 * Shrinks pages while they scroll, in one of two modes fixed at construction. Mode 0 uses the base
 * scroll flow and resets and moves the pivot to the edge facing the other page; mode 1, used by
 * the one-argument constructor, scales the CellLayout itself with no background and leaves pages
 * alone on scroll start and finish. No scaling happens while the workspace is in overview mode.
 */
package com.priledor.style.picscollage;

import android.view.View;

import com.belbera.zodiac.launcher.desktop.CellLayout;
import com.belbera.zodiac.launcher.desktop.effect.view.TransitionBgView;

public class WaveEffect extends PageTransitionEffect {
    /**
     * Scale lost per unit of progress: 0.5 in mode 0, 0.15 otherwise.
     */
    private float scaleFactor;
    private int mode;

    public WaveEffect(Launcher launcher) {
        this(launcher, 1);
    }

    public WaveEffect(Launcher launcher, int mode) {
        super(launcher);

        this.mode = mode;

        if (mode == 0) {
            scaleFactor = 0.5f;
        } else {
            scaleFactor = 0.15f;
        }
    }

    @Override
    public void transformPages(int position, float progress) {
        if (mode == 1) {
            // Same neighbour choice as the base, but the layout itself is transformed rather than
            // its content view.
            int adjPos = position + (progress < 0 ? -1 : 1);
            if (adjPos >= 0 && adjPos < launcher.getWorkspace().getChildCount()) {
                CellLayout cl = (CellLayout) launcher.getWorkspace().getPageAt(adjPos);
                if (cl != null) {
                    transformPageInverse(cl, null, progress);
                }
            }
            CellLayout cl = (CellLayout) launcher.getWorkspace().getPageAt(position);
            if (cl != null) {
                transformPage(cl, null, progress);
            }
        } else {
            super.transformPages(position, progress);
        }
    }

    @Override
    public void resetPage(View shortcutsAndWidgets, TransitionBgView bgView) {
        // Restores unit scale and a centred pivot; rotation and translation are left alone since
        // this class never sets them.
        shortcutsAndWidgets.setScaleX(1f);
        shortcutsAndWidgets.setScaleY(1f);
        shortcutsAndWidgets.setPivotX(shortcutsAndWidgets.getWidth() / 2);
    }

    @Override
    public void transformPage(View shortcutsAndWidgets, TransitionBgView bgView, float progress) {
        float absProgress = Math.abs(progress);
        if (!launcher.getWorkspace().isInOverviewMode()) {
            // Progress 0.4 gives 1 - 0.5 * 0.4 = 0.8 in mode 0 and 0.94 in mode 1.
            shortcutsAndWidgets.setScaleX(1 - (scaleFactor * absProgress));
            shortcutsAndWidgets.setScaleY(1 - (scaleFactor * absProgress));
        }
        if (mode == 0) {
            // In LTR positive progress pivots on the right edge, negative on the left; RTL swaps
            // them.
            shortcutsAndWidgets.setPivotX(progress > 0 ? (!isRtl ? shortcutsAndWidgets.getWidth() : 0) : (isRtl ? shortcutsAndWidgets.getWidth() : 0));
        }
    }

    @Override
    public void transformPageInverse(View shortcutsAndWidgets, TransitionBgView bgView, float progress) {
        float absProgress = Math.abs(progress);
        if (!launcher.getWorkspace().isInOverviewMode()) {
            shortcutsAndWidgets.setScaleX(1 - (scaleFactor * (1 - absProgress)));
            shortcutsAndWidgets.setScaleY(1 - (scaleFactor * (1 - absProgress)));
        }
        if (mode == 0) {
            // Pivot sits on the edge opposite the current page's pivot.
            shortcutsAndWidgets.setPivotX(progress > 0 ? (isRtl ? shortcutsAndWidgets.getWidth() : 0) : (!isRtl ? shortcutsAndWidgets.getWidth() : 0));
        }
    }

    @Override
    public void onScrollStarted(int targetPage) {
        // Mode 1 skips the base reset of every page at scroll start; other modes reset.
        if (mode != 1) {
            super.onScrollStarted(targetPage);
        }
    }

    @Override
    public void onScrollFinished(int targetPage) {
        if (mode != 1) {
            super.onScrollFinished(targetPage);
        }
    }
    
    @Override
    public String toString() {
        return "Wave";
    }
}
