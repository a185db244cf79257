/*
 * Base for workspace page-scroll effects. On each scroll step transformPages gives the current
 * page the raw progress through the subclass's transformPage and the neighbour in the scroll
 * direction a progress shifted by one page; onScrollStarted and onScrollFinished return every page
 * to rest through resetPage. Subclasses use the layout direction captured in the constructor and
 * the screen width cached by getPageWidth, and effects compare equal by their toString name.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;
import android.view.View;

import com.belbera.zodiac.launcher.desktop.CellLayout;
import com.belbera.zodiac.launcher.desktop.effect.view.TransitionBgView;

import java.util.ArrayList;
import java.util.List;

public abstract class PageTransitionEffect {
    protected Launcher launcher;
    /**
     * Screen width in pixels; 0 until getPageWidth first reads it.
     */
    private int cachedPageWidth;
    /**
     * Read once at construction and not updated afterwards in this class.
     */
    protected boolean isRtl;

    public PageTransitionEffect(Launcher launcher) {
        this.launcher = launcher;
        isRtl = DisplayUtils.isRtl();
    }

    public void onPageSwitched(int targetPage) {
        // No-op by default; subclasses may react.
    }

    public void onPageSettled(int targetPage) {
        // No-op by default; subclasses may react.
    }

    public void transformPages(int currentPage, float progress) {
        if (!launcher.isDestroyed()) {
            // Negative progress picks the previous page, zero or positive the next; the neighbour
            // is skipped when that index is outside the workspace, e.g. page 0 with progress -0.2.
            int adjPos = currentPage + (progress < 0 ? -1 : 1);
            if (adjPos >= 0 && adjPos < launcher.getWorkspace().getChildCount()) {
                final CellLayout adjLayout = (CellLayout) launcher.getWorkspace().getPageAt(adjPos);
                if (adjLayout != null) {
                    transformPageInverse(adjLayout.getShortcutsAndWidgets(),
                                       adjLayout.getTransitionBgView(),
                                       progress);
                }
            }

            final CellLayout layout = (CellLayout) launcher.getWorkspace().getPageAt(currentPage);
            if (layout != null) {
                transformPage(layout.getShortcutsAndWidgets(),
                            layout.getTransitionBgView(),
                            progress);
            }
        }
    }

    /**
     * Moves progress into the neighbour's own frame: 0.3 becomes -0.7 and -0.3 becomes 0.7, so a
     * formula written for the leaving page also places the arriving one.
     */
    protected void transformPageInverse(View shortcutsAndWidgets,
            TransitionBgView bgView, float progress) {
        transformPage(shortcutsAndWidgets, bgView, (progress < 0 ? 1 : -1) + progress);
    }

    protected abstract void resetPage(View shortcutsAndWidgets, TransitionBgView bgView);
    protected abstract void transformPage(View shortcutsAndWidgets,
            TransitionBgView bgView, float progress);
    
    /**
     * Computed from the screen size on first use and reused; while the result is 0 it is
     * recomputed on every call.
     */
    protected final int getPageWidth() {
        if (cachedPageWidth > 0) return cachedPageWidth;
        else {
            cachedPageWidth = PackageUtils.getScreenSize(launcher).x;
            return cachedPageWidth;
        }
    }
    
    public String getName() {
        return toString();
    }

    public void onScrollStarted(int targetPage) {
        resetAllPages();
    }

    public void onScrollFinished(int targetPage) {
        resetAllPages();
    }

    /**
     * Covers every workspace page, not only the current one and its neighbour; each child is cast
     * to CellLayout.
     */
    private void resetAllPages() {
        for (int i = 0; i < launcher.getWorkspace().getChildCount(); i++) {
            CellLayout cl = (CellLayout) launcher.getWorkspace().getPageAt(i);
            resetPage(cl.getShortcutsAndWidgets(), cl.getTransitionBgView());
        }
    }

    /**
     * Lists existing neighbours: with 3 pages, page 0 gives [1], page 1 gives [0, 2] and page 2
     * gives [1].
     */
    public List<Integer> getAdjacentPages(int currentPage) {
        List<Integer> ret = new ArrayList<>(2);
        if (currentPage > 0) ret.add(currentPage - 1);
        if (currentPage < launcher.getWorkspace().getChildCount() - 1) ret.add(currentPage + 1);
        return ret;
    }
    
    /**
     * Two effects match when their names match, whichever instances they are.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PageTransitionEffect) {
            return TextUtils.equals(toString(), o.toString());
        }
        return super.equals(o);
    }
    
    /**
     * Sends one analytics event naming the effect type; null or an unlisted type sends nothing.
     */
    public static void logSelection(PageTransitionEffect pte) {
        if (pte != null) {
            if (pte instanceof ClassicEffect) {
                Analytics.logEvent("Menu_Effects_Detail_Selected", new String[]{"type", "Classic"});
            } else if (pte instanceof CubeEffect) {
                Analytics.logEvent("Menu_Effects_Detail_Selected", new String[]{"type", "Cube"});
            } else if (pte instanceof RollEffect) {
                Analytics.logEvent("Menu_Effects_Detail_Selected", new String[]{"type", "Roll"});
            } else if (pte instanceof RotationEffect) {
                Analytics.logEvent("Menu_Effects_Detail_Selected", new String[]{"type", "Rotation"});
            } else if (pte instanceof StackEffect) {
                Analytics.logEvent("Menu_Effects_Detail_Selected", new String[]{"type", "Stack"});
            } else if (pte instanceof WindmillEffect) {
                Analytics.logEvent("Menu_Effects_Detail_Selected", new String[]{"type", "Windmill"});
            } else if (pte instanceof FlipEffect) {
                Analytics.logEvent("Menu_Effects_Detail_Selected", new String[]{"type", "Flip"});
            } else if (pte instanceof PageEffect) {
                Analytics.logEvent("Menu_Effects_Detail_Selected", new String[]{"type", "Page"});
            } else if (pte instanceof BounceEffect) {
                Analytics.logEvent("Menu_Effects_Detail_Selected", new String[]{"type", "Bounce"});
            } else if (pte instanceof ExtrusionEffect) {
                Analytics.logEvent("Menu_Effects_Detail_Selected", new String[]{"type", "Extrusion"});
            } else if (pte instanceof ShrinkEffect) {
                Analytics.logEvent("Menu_Effects_Detail_Selected", new String[]{"type", "Shrink"});
            } else if (pte instanceof WaveEffect) {
                Analytics.logEvent("Menu_Effects_Detail_Selected", new String[]{"type", "Wave"});
            }
        }
    }
}
