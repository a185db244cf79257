package com.priledor.style.picscollage;

import android.os.Handler;
import android.view.View;

import com.belbera.zodiac.launcher.desktop.CellLayout;
import com.belbera.zodiac.launcher.desktop.Workspace;

/**
 * Picks the page transition effect that drives a workspace scroll and runs a one-page flip
 * preview. Preview mode always uses the wave effect. Page 0 with a custom first page uses the
 * classic effect. Otherwise the effect set through setTransition is used.
 */
public class PageTransitionController {
    private Launcher launcher;
    private Workspace workspace;

    // Whether the page flip preview is running
    private boolean animating = false;
    private boolean transitioning;

    private Handler handler = new Handler();
    private int anchorPage;

    private PageTransitionEffect currentTransition;
    private PageTransitionEffect previewTransition;
    private PageTransitionEffect firstPageTransition;

    // Track current transition-in-action
    private PageTransitionEffect activeTransition;

    public PageTransitionController(Launcher launcher, Workspace workspace) {
        this.launcher = launcher;
        this.workspace = workspace;

        // Transition from first to second pages will always be classic mode
        firstPageTransition = new ClassicEffect(this.launcher);

        // Transition in preview mode is always wave effect
        previewTransition = new WaveEffect(this.launcher);
    }

    /**
     * Effects are compared by name, so a new instance with the same name leaves the current one in
     * place and returns false. A null transition is accepted only while no effect is set yet.
     */
    public boolean setTransition(PageTransitionEffect transition) {
        boolean result;
        if (currentTransition == null || !currentTransition.getName().equals(transition.getName())) {
            this.currentTransition = transition;
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public PageTransitionEffect getTransition() {
        return currentTransition;
    }

    /**
     * Begin is also allowed while the flip preview runs, even in spring-loaded, exit or edit
     * states. transitioning records the outcome so onPageScrolled does nothing when begin was
     * refused.
     */
    public void beginTransition() {
        boolean canTransition = canTransition(true);
        if (canTransition) {
            // In preview mode, use the preview effect
            if (launcher.isPreviewMode()) {
                switchTo(previewTransition);
            } else if (workspace.getCurrentPage() == 0 && workspace.hasCustomFirstPage()) {
                switchTo(firstPageTransition);
            } else {
                switchTo(currentTransition);
            }

            // Notify about transition
            notifyPageChanged(activeTransition);
        }

        transitioning = canTransition;
    }

    /**
     * The effect is chosen again on every scroll step because the position changes mid-gesture.
     * Position 0, or position 1 with a negative offset, still involves the custom first page.
     */
    public void onPageScrolled(int position, float offset) {
        if (transitioning) {
            // In preview mode, use the preview effect
            if (launcher.isPreviewMode()) {
                switchTo(previewTransition);
            } else if ((position == 0 || (position == 1 && offset < 0)) && workspace.hasCustomFirstPage()) {
                switchTo(firstPageTransition);
            } else {
                switchTo(currentTransition);
            }

            activeTransition.transformPages(position, offset);
        }
    }

    /**
     * Passing false means a running flip preview does not lift the blocking states here.
     * transitioning is cleared whether or not the hidden notification is sent.
     */
    public void endTransition() {
        if (canTransition(false)) {
            notifyPageHidden(activeTransition);
        }

        transitioning = false;
    }

    /**
     * Ensure that it's safe to transition the pages. There are some edge cases we have to deal
     * with like when launcher is being destroyed (not for calling any UI views) or workspace is
     * transitioning to spring loaded mode.
     *
     * @param begin True if is a begin transition state call
     */
    private boolean canTransition(boolean begin) {
        boolean result = false;

        if (!launcher.isDestroyed()) {
            boolean springLoaded = workspace.getState() == Workspace.State.SPRING_LOADED;
            boolean exitingSpringLoaded = workspace.getState() == Workspace.State.NORMAL_HIDDEN;
            boolean inEditMode = launcher.getEditModeController().isInEditMode();

            // If spring loaded/exiting/edit states is already active, return false to stop this
            if (springLoaded || exitingSpringLoaded || inEditMode) {
                // At begin, a running flip preview still allows the transition
                if (begin && animating) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Switches current card PageTransition effect.
     */
    private void switchTo(PageTransitionEffect pageTransition) {
        // Compared by identity. Exit goes to the old effect before shown goes to the new one, and
        // both get the current page. A null old effect is skipped.
        if (activeTransition != pageTransition) {
            notifyPageExit(activeTransition);
            notifyPageShown(pageTransition);

            activeTransition = pageTransition;
        }
    }

    /**
     * Notifies about page change.
     */
    private void notifyPageShown(PageTransitionEffect pageTransition) {
        if (pageTransition != null) {
            pageTransition.onPageSwitched(workspace.getCurrentPage());
        }
    }

    private void notifyPageChanged(PageTransitionEffect pageTransition) {
        if (pageTransition != null) {
            pageTransition.onPageSettled(workspace.getCurrentPage());
        }
    }

    /**
     * Notifies about page hidden.
     */
    private void notifyPageHidden(PageTransitionEffect pageTransition) {
        if (pageTransition != null) {
            pageTransition.onScrollFinished(workspace.getCurrentPage());
        }
    }

    /**
     * Notifies about page exit
     */
    private void notifyPageExit(PageTransitionEffect pageTransition) {
        if (pageTransition != null) {
            pageTransition.onScrollStarted(workspace.getCurrentPage());
        }
    }

    public void togglePageFlip() {
        final Workspace workspace = this.workspace;

        // A toggle during a flip aborts the scroll and drops every pending post, including the
        // queued snap back. It then restores anchorPage and posts itself again, so a fresh flip
        // starts from a clean state.
        if (animating) {
            // Stop all pending animations from runnable and post new one
            workspace.abortPageScroll();
            handler.removeCallbacksAndMessages(null);

            // Reset current pages and continue
            resetPages(true);
            workspace.setCurrentPage(anchorPage);

            animating = false;
            handler.post(this::togglePageFlip);

            return;
        }

        // Check if we do have more than one workspace page
        final int pageCount = workspace.getChildCount();
        if (pageCount == 1) {
            return;
        }

        // Scroll towards the next page, or towards the previous one when the current page is
        // the last page

        // First, determine current page
        anchorPage = workspace.getCurrentPage();
        // Example with 4 pages: anchor 1 flips toward page 2, while anchor 3 (the last) flips back
        // toward page 2.
        final int direction = anchorPage < pageCount - 1 ? 1 : -1;

        animating = true;

        // Hide the pages outside the flipped pair
        showPageEdge(direction);

        // Handle preview animation
        workspace.snapToPage(anchorPage + direction, () -> handler.post(
                () -> workspace.snapToPage(anchorPage, () -> {
                    // Reset pages, restore the outer pages and remove animating state
                    resetPages(false);
                    hidePageEdge(direction);

                    animating = false;
                }))
        );
    }

    /**
     * Prepares the flip for the given direction by hiding the pages outside the flipped pair.
     */
    private void showPageEdge(int direction) {
        setEdgeAlpha(true, direction);
    }

    /**
     * Makes the pages outside the flipped pair visible again.
     */
    private void hidePageEdge(int direction) {
        setEdgeAlpha(false, direction);
    }

    /**
     * Sets the alpha of the pages outside the flipped pair.
     *
     * @param show      <code>True</code> while the flip runs, which hides those pages.
     * @param direction Animation direction.
     */
    private void setEdgeAlpha(boolean show, int direction) {
        final Workspace workspace = this.workspace;

        final int pageCount = workspace.getChildCount();
        // The pages outside the pair are anchor - direction and anchor + 2 * direction. Example:
        // anchor 2 with direction 1 flips pages 2 and 3, so pages 1 and 4 are changed.
        // Out-of-range indices are skipped.
        final int leftPage = anchorPage - direction;

        // If there is a left page, make it visible or not pending on transition state
        if (leftPage >= 0 && leftPage < pageCount) {
            workspace.getPageAt(leftPage).setAlpha(show ? 0f : 1f);
        }

        final int rightPage = anchorPage + (direction * 2);
        if (rightPage >= 0 && rightPage < pageCount) {
            workspace.getPageAt(rightPage).setAlpha(show ? 0f : 1f);
        }
    }

    /**
     * Resets the alpha and translation properties of all pages.
     *
     * @param force If <code>true</code> then the adjacent pages are not faded in.
     */
    private void resetPages(boolean force) {
        Logger.d("PageTransitionPreview", "Reset all pages");

        // Revert any transformations done in animation
        for (int i = 0; i < workspace.getChildCount(); i++) {
            // Every page must be a CellLayout. Only its shortcuts-and-widgets child is reset, not
            // the page view itself.
            View partialView = ((CellLayout) workspace.getPageAt(i)).getShortcutsAndWidgets();

            partialView.setTranslationX(0f);
            partialView.setTranslationY(0f);
            partialView.setRotation(0f);
            partialView.setRotationY(0f);
            partialView.setScaleX(1f);
            partialView.setScaleY(1f);
            partialView.setAlpha(1f);
            partialView.setPivotX(partialView.getWidth() / 2);
        }

        // Fade the adjacent pages in when the workspace is idle in preview mode
        if (!force && !workspace.isPageMoving() && launcher.isPreviewMode()) {
            fadeInIcons();
        }
    }

    /**
     * Animate opacity transition for target pages.
     */
    private void fadeInIcons() {
        // Uses currentTransition rather than the active effect. It fades the page views themselves
        // from 0 to 1 over 150 ms.
        for (int targetPage : currentTransition.getAdjacentPages(anchorPage)) {
            // Check for page bounds
            if (targetPage < 0 || targetPage >= workspace.getChildCount()) {
                continue;
            }

            // Animate icons
            View partialView = workspace.getPageAt(targetPage);
            partialView.setAlpha(0f);
            partialView.animate().alpha(1f).setDuration(150).start();
        }
    }
}
