package com.belbera.zodiac.launcher.desktop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.priledor.style.picscollage.Launcher;

/**
 * Content shown in the menu panel (widgets, magic finger). The panel calls show and hide when it
 * opens and closes, and passes the fraction of its slide to setShowing; the content fades its
 * views with it. A content hidden once is refreshed (reset) the next time it shows.
 */
public abstract class MenuContent extends FrameLayout implements View.OnClickListener {

    protected final Launcher launcher;
    /** The view that holds the items; faded while the panel slides. */
    protected View contentView;
    /** The page of items now shown, for contents with pages. */
    protected View currentLayout;
    protected boolean contentShown;
    protected boolean needsRefresh;
    protected boolean pendingRelayout;
    protected boolean selected;
    protected int layoutWidth;
    protected State menuState;
    protected AnimationState animationState;

    public MenuContent(Context context) {
        this(context, null);
    }

    public MenuContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        launcher = Launcher.getLauncher(context);
    }

    /** The panel opened: a content hidden before is brought back to its first state. */
    public void show() {
        if (needsRefresh) {
            reset();
        }
        contentShown = true;
        onShown();
    }

    /** The panel closes: pending work is dropped and the content is refreshed on its next show. */
    public void hide() {
        contentShown = false;
        needsRefresh = true;
        if (menuState != null) {
            menuState.clearState();
        }
        if (animationState != null) {
            animationState.reset();
            animationState.onCollapse();
        }
        onHidden();
    }

    /** Fraction (0..1) of the panel's show (showing) or hide slide. */
    public void setShowing(float fraction, boolean showing) {
        View target = currentLayout != null ? currentLayout : contentView;
        if (target != null) {
            onAnimate(null, target, 0, !showing);
            target.setAlpha(showing ? fraction : 1f - fraction);
        }
    }

    /** Back to the first state: everything visible, pending work dropped. */
    public void reset() {
        needsRefresh = false;
        if (menuState != null) {
            menuState.resetState();
        }
        setViewsVisible(currentLayout != null ? currentLayout : contentView);
        checkSelection();
        contentShown = true;
    }

    /** Lays the content out again after its items changed. */
    public void relayout() {
        pendingRelayout = false;
        onContentChanged();
        requestLayout();
    }

    /** Makes view and all the views in it visible and opaque. */
    protected void setViewsVisible(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(VISIBLE);
        view.setAlpha(1f);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewsVisible(group.getChildAt(i));
            }
        }
    }

    /** One step of an item animation; the base keeps the view shown. */
    protected void onAnimate(ValueAnimator va, View content, int index, boolean collapsing) {
        if (va == null && content != null) {
            content.setVisibility(VISIBLE);
        }
    }

    void onShown() {
    }

    void onHidden() {
    }

    void onContentChanged() {
    }

    void checkSelection() {
    }

    /**
     * Work asked while the panel animates (first: refresh, second: collapse), run or dropped once
     * the state is released.
     */
    static class State {
        boolean released;
        boolean firstPending;
        boolean secondPending;

        void resetState() {
            released = false;
        }

        void clearState() {
            clearFirstPending();
            clearSecondPending();
        }

        void clearFirstPending() {
            firstPending = false;
        }

        void clearSecondPending() {
            secondPending = false;
        }
    }

    /** Reset and collapse requests made while the items animate. */
    static class AnimationState {
        boolean animating;
        boolean pendingReset;
        boolean pendingCollapse;

        void onBeforeChange() {
            animating = true;
        }

        void onContentChanged() {
            animating = false;
        }

        void reset() {
            pendingReset = false;
        }

        void onCollapse() {
            pendingCollapse = false;
        }
    }
}
