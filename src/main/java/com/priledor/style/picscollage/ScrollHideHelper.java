/*
 * Slides a container out of view and back in as a RecyclerView scrolls, and near the end of a long
 * list it can also lift the list itself. The attached scroll listener turns each scroll delta
 * larger than threshold into hide() or showAnimated(). setVisible then moves the container to
 * translationY 0 or hideOffset, and waits for the first pre-draw if the container has no height
 * yet. Two flags carry the state: enabled holds the container's last requested visibility, and
 * visible is false while the list is lifted. Both listeners are single instances that write the
 * same helper fields, so every list they are attached to shares this state.
 */
package com.priledor.style.picscollage;

import android.animation.ObjectAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class ScrollHideHelper {
    private ViewGroup container;

    private final boolean disabled = false;
    private final Interpolator interpolator = new DecelerateInterpolator();
    /**
     * Minimum scroll delta per callback, in pixels, before the container is hidden or shown;
     * smaller deltas are ignored.
     */
    private int threshold = 10;
    /**
     * Translation of the hidden container; the list is lifted by its negative. With hideOffset
     * 150, a hidden container sits at 150 and a lifted list at -150.
     */
    private final int hideOffset;
    /**
     * Set true only through showAnimated(..., true); while true, setVisible also moves the view
     * passed in as dragLayout.
     */
    private boolean animateTranslation = false;
    /**
     * False while the load-more path has lifted the list. showBar, resetBar and
     * scrollToTopIfNeeded move the list back to 0 and set this to true.
     */
    private boolean visible = true;

    /**
     * Last visibility requested through setVisible (true means shown). setVisible ignores a
     * repeated request for the same state unless it is forced.
     */
    private boolean enabled;
    /**
     * Written in LoadMoreScrollListener.onScrollStateChanged and read in onScrolled. lastItemCount
     * holds the index of the last item, which is the item count minus one.
     */
    private int lastVisiblePosition;
    private int lastItemCount;
    /**
     * True while the last item is fully visible after a scroll state change; it stops onScrolled
     * from hiding the container.
     */
    private boolean loadingMore = false;

    private LoadMoreScrollListener loadMoreListener;
    private HideOnScrollListener hideListener;

    public ScrollHideHelper(ViewGroup container, int hideOffset, int threshold) {
        this.container = container;
        this.threshold = threshold;
        this.hideOffset = hideOffset;
        initListeners();
    }

    private void initListeners() {
        loadMoreListener = new LoadMoreScrollListener();
        hideListener = new HideOnScrollListener();
        enabled = true;
    }

    public void scrollToTopIfNeeded(RecyclerView recyclerView, int position) {
        if (!visible) {
            recyclerView.clearAnimation();
            // A zero duration moves the list back to translation 0 at once.
            recyclerView.animate().setInterpolator(interpolator).setDuration(0).translationY(0);
            visible = true;
        }
        // Requires a LinearLayoutManager; any other type throws ClassCastException. With position
        // 5, a first visible item of 8 scrolls to the top, while 3 does not.
        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() < position) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private void resetBar(ViewGroup container) {
        // A lifted list jumps back at once; otherwise any leftover offset is animated away over
        // 300 ms.
        if (!visible) {
            container.setTranslationY(0);
        } else if (container.getTranslationY() != 0) {
            container.animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).translationY(0);
            visible = true;
        }
        visible = true;
    }

    private void showBar(ViewGroup container) {
        if (!visible) {
            container.animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).translationY(0);
            visible = true;
        }
    }

    public void show() {
        // Clearing enabled first makes the request below differ from the stored state, so show()
        // applies even when the container is already shown.
        enabled = false;
        animateTranslation = false;
        setVisible(true, false, false, null);
    }

    public void showAnimated(ViewGroup dragLayout, boolean loadMore) {
        animateTranslation = loadMore;
        setVisible(true, true, false, dragLayout);
    }

    public void hide(ViewGroup dragLayout) {
        animateTranslation = false;
        setVisible(false, true, false, dragLayout);
    }

    private void setVisible(final boolean isVisible, final boolean animate, boolean forced, final ViewGroup dragLayout) {
        // Example: if enabled is true, a show request returns at once while a hide request goes
        // through. disabled is a final false, so it never blocks a request.
        if (disabled || (enabled == isVisible && !forced)) {

        } else {
            enabled = isVisible;
            // With no height yet, such as before the first layout, retry at the next pre-draw with
            // forced set, which skips both this check and the duplicate check.
            if (container.getHeight() == 0 && !forced) {
                container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed first so the retry runs only once; returning true lets the frame
                        // draw.
                        container.getViewTreeObserver().removeOnPreDrawListener(this);
                        setVisible(isVisible, animate, true, dragLayout);
                        return true;
                    }
                });
            } else {

                int translationY = isVisible ? 0 : hideOffset;

                // Showing lifts the list by hideOffset and marks visible false; showBar or
                // resetBar later bring it back down.
                if (animateTranslation && dragLayout != null) {
                    if (isVisible) {
                        visible = false;
                        animateTranslation(dragLayout, -hideOffset);
                    } else {
                        visible = true;
                        animateTranslation(dragLayout, 0);
                    }
                }

                // Animated moves start from the current translation and last 300 ms; otherwise the
                // container jumps straight to the target.
                if (animate) {
                    animateTranslationY(translationY);
                } else {
                    container.setTranslationY(translationY);
                }
            }
        }
    }

    private void animateTranslation(ViewGroup dragLayout, float target) {
        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(dragLayout, View.TRANSLATION_Y, dragLayout.getTranslationY(), target);
        translateYAnimator.setDuration(300);
        translateYAnimator.setInterpolator(interpolator);
        translateYAnimator.start();
    }

    private void animateTranslationY(float translateTo) {
        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, container.getTranslationY(), translateTo);
        translateYAnimator.setDuration(300);
        translateYAnimator.setInterpolator(interpolator);
        translateYAnimator.start();
    }

    /**
     * loadMore chooses the listener that also lifts the list at its end; the other one only hides
     * and shows the container.
     */
    public void attachScrollListener(RecyclerView recyclerView, boolean loadMore) {
        if (loadMore) {
            recyclerView.addOnScrollListener(loadMoreListener);
        } else {
            recyclerView.addOnScrollListener(hideListener);
        }
    }

    class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                lastItemCount = linearLayoutManager.getItemCount() - 1;
                // Example: 10 items give lastItemCount 9; if item 9 is fully visible when the
                // scroll state changes, the list is lifted. A list of fewer than 7 items is never
                // lifted.
                if (lastItemCount == lastCompletelyVisibleItemPosition && lastItemCount >= 6) {
                    // The last item is fully visible, show the dragLayout.
                    showAnimated((ViewGroup) recyclerView,true);
                    loadingMore = true;
                } else {
                    // Otherwise undo any lift applied earlier.
                    showBar(recyclerView);
                    loadingMore = false;
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // lastVisiblePosition and lastItemCount come from the last scroll state change, not
            // from this scroll event.
            if (enabled && loadingMore && lastVisiblePosition != lastItemCount) {
                // Moved away from the end of the list, reset the translation
                resetBar(recyclerView);
                loadingMore = false;
            } else if (dy > threshold && !loadingMore) {
                // Scrolling down, hide
                hide(recyclerView);
            } else if (dy < -threshold) {
                // Scrolling up, so show the dragLayout.
                showAnimated((ViewGroup) recyclerView,false);
            }
        }
    }

    class HideOnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A downward delta beyond threshold hides the container and an upward one shows it;
            // deltas within plus or minus threshold change nothing.
            if (dy > threshold) {
                hide(recyclerView);
            }
            if (dy < -threshold) {
                showAnimated((ViewGroup) recyclerView,false);
            }
        }
    }
}
