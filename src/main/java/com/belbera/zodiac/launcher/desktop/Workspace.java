package com.belbera.zodiac.launcher.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.priledor.style.picscollage.AppEntry;

import java.util.ArrayList;

/**
 * The desktop: a PagedView whose pages are CellLayouts, one per desktop screen. Items are placed
 * on the page of their screen at their cell, and the page list can grow or shrink (screen
 * manager).
 */
public class Workspace extends PagedView {

    /** Screen id of the placeholder page that adds a new screen. */
    public static final long EXTRA_EMPTY_SCREEN_ID = -401;

    public enum State {
        NORMAL, SPRING_LOADED, NORMAL_HIDDEN, OVERVIEW
    }

    /** Visits item views; returning true stops the walk. */
    public interface ItemOperator {
        boolean evaluate(AppEntry entry, View button, View container);
    }

    private final ArrayList<Long> screenOrder = new ArrayList<>();
    private State state = State.NORMAL;
    private boolean frozen;
    private long nextScreenId = 1;

    public Workspace(Context context) {
        this(context, null);
    }

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        allowOverScroll = false;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public boolean isInOverviewMode() {
        return state == State.OVERVIEW;
    }

    /** The workspace has no page left of the first screen. */
    public boolean hasCustomContent() {
        return false;
    }

    public boolean hasCustomFirstPage() {
        return hasCustomContent();
    }

    /** A frozen workspace keeps its pages still: touches do not scroll it. */
    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !frozen && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !frozen && super.onTouchEvent(ev);
    }

    /** Adds a page for screenId at the end and returns it. */
    public CellLayout insertNewScreen(long screenId) {
        CellLayout page = new CellLayout(getContext());
        page.screenId = screenId;
        screenOrder.add(screenId);
        nextScreenId = Math.max(nextScreenId, screenId + 1);
        addView(page, getPageLayoutParams());
        return page;
    }

    /** Adds an empty page at the end, as the screen manager's add button does. */
    public long addEmptyScreen() {
        long id = nextScreenId;
        insertNewScreen(id);
        refreshScreenManager();
        return id;
    }

    /**
     * Removes the page of screenId with its items. The last page is never removed. animate
     * snaps to the page that takes its place; reason is only logged.
     */
    public void removeScreen(long screenId, boolean animate, String reason) {
        int index = screenOrder.indexOf(screenId);
        if (index < 0 || screenOrder.size() <= 1) {
            return;
        }
        screenOrder.remove(index);
        removeViewAt(index);
        int page = Math.min(getCurrentPage(), getChildCount() - 1);
        if (animate) {
            snapToPage(page);
        } else {
            setCurrentPage(page);
        }
        refreshScreenManager();
    }

    public ArrayList<Long> getScreenOrder() {
        return screenOrder;
    }

    public long getScreenIdForPageIndex(int index) {
        return index >= 0 && index < screenOrder.size() ? screenOrder.get(index) : -1;
    }

    /** The screen id of page, or -1 when it is not a page of this workspace. */
    public long getIdForScreen(CellLayout page) {
        int index = indexOfChild(page);
        return index < 0 ? -1 : getScreenIdForPageIndex(index);
    }

    public CellLayout getScreenWithId(long screenId) {
        int index = screenOrder.indexOf(screenId);
        return index < 0 ? null : (CellLayout) getPageAt(index);
    }

    /** The page index of screenId, or -1. The custom content page is counted when asked for. */
    public int getPageIndexForScreenId(long screenId, boolean countCustomContent) {
        return screenOrder.indexOf(screenId);
    }

    public int getPageIndexOfScreen(long screenId, boolean countCustomContent) {
        return getPageIndexForScreenId(screenId, countCustomContent);
    }

    /** The page index holding the item with id itemId, or -1 (or the current page when asked). */
    public int findPageForId(final long itemId, boolean currentIfMissing) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup items = ((CellLayout) getPageAt(i)).getShortcutsAndWidgets();
            for (int j = 0; j < items.getChildCount(); j++) {
                Object tag = items.getChildAt(j).getTag();
                if (tag instanceof AppEntry && ((AppEntry) tag).id == itemId) {
                    return i;
                }
            }
        }
        return currentIfMissing ? getCurrentPage() : -1;
    }

    public int getPageForId(long itemId, boolean currentIfMissing) {
        return findPageForId(itemId, currentIfMissing);
    }

    /**
     * Scrolls to page, then runs onEnd. delayColumns holds the scroll back for that many
     * columns' worth of time (0 scrolls at once).
     */
    public void scrollToPage(int page, int delayColumns, final Runnable onEnd) {
        if (page < 0 || page == getCurrentPage()) {
            if (onEnd != null) onEnd.run();
            return;
        }
        final int target = page;
        postDelayed(() -> snapToPage(target, onEnd), Math.max(0, delayColumns) * 50L);
    }

    /** The view of the item with id container (a folder icon), or null. */
    public View getViewForContainer(final long container) {
        return mapOverItems(new ItemOperator() {
            @Override
            public boolean evaluate(AppEntry entry, View button, View parent) {
                return entry != null && entry.id == container;
            }
        });
    }

    /** The first item view for which op returns true, over all pages. */
    public View mapOverItems(ItemOperator op) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup items = ((CellLayout) getPageAt(i)).getShortcutsAndWidgets();
            for (int j = 0; j < items.getChildCount(); j++) {
                View child = items.getChildAt(j);
                Object tag = child.getTag();
                if (op.evaluate(tag instanceof AppEntry ? (AppEntry) tag : null, child, items)) {
                    return child;
                }
            }
        }
        return null;
    }

    /** The boost feature icon and, when location is given, its place on screen. */
    public View findBoostIcon(int[] location) {
        View view = mapOverItems(new ItemOperator() {
            @Override
            public boolean evaluate(AppEntry entry, View button, View container) {
                return entry != null && entry.itemType == 6 && entry.title != null
                        && entry.title.toString().toLowerCase().contains("boost");
            }
        });
        if (view != null && location != null) {
            view.getLocationOnScreen(location);
        }
        return view;
    }

    /** The home screen changed: the workspace goes to it. */
    public void onHomeScreenChanged() {
        refreshScreenManager();
    }

    /** Re-lays out the pages after the page list or the home page changed. */
    public void refreshScreenManager() {
        requestLayout();
        invalidate();
    }
}
