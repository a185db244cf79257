package com.belbera.zodiac.launcher.desktop;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AppEntry;
import com.priledor.style.picscollage.DragController;
import com.priledor.style.picscollage.DropTarget;
import com.priledor.style.picscollage.FolderInfo;
import com.priledor.style.picscollage.ItemInfo;
import com.priledor.style.picscollage.ShortcutInfo;

import java.util.ArrayList;

/**
 * The desktop: a PagedView whose pages are CellLayouts, one per desktop screen. Items are placed
 * on the page of their screen at their cell, and the page list can grow or shrink (screen
 * manager).
 */
public class Workspace extends PagedView implements DropTarget, DragController {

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

    /**
     * OVERVIEW is the screen manager: every page shows its ScreenManagerLayer (home and delete
     * buttons) and an extra page at the end adds a screen. Leaving it takes them away.
     */
    public void setState(State state) {
        State old = this.state;
        this.state = state;
        if (state == State.OVERVIEW && old != State.OVERVIEW) {
            showScreenManager();
        } else if (old == State.OVERVIEW && state != State.OVERVIEW) {
            hideScreenManager();
        }
        if ((state == State.OVERVIEW) != (old == State.OVERVIEW)) {
            com.priledor.style.picscollage.Launcher launcher =
                    com.priledor.style.picscollage.Launcher.getLauncher(getContext());
            if (launcher != null) {
                launcher.showOverviewPanel(state == State.OVERVIEW);
            }
        }
    }

    // ----------------------------------------------------------------------------------------
    // Page effects: a scroll between pages plays the chosen effect on them.

    private com.priledor.style.picscollage.PageTransitionController pageTransitions;
    private boolean transitioning;

    public void setPageTransitionController(com.priledor.style.picscollage.PageTransitionController controller) {
        pageTransitions = controller;
    }

    @Override
    public void onPageScrolled(int page, float normalPos) {
        super.onPageScrolled(page, normalPos);
        if (pageTransitions == null || getChildCount() < 2) {
            return;
        }
        int width = getViewportWidth();
        if (width <= 0) {
            return;
        }
        // The effect takes the page on the left of the gap and how far (0..1) it moved.
        float scroll = getScrollX() / (float) width;
        int left = (int) Math.floor(scroll);
        float offset = scroll - left;
        if (!transitioning) {
            if (offset == 0f) {
                return;
            }
            pageTransitions.beginTransition();
            transitioning = true;
        }
        pageTransitions.onPageScrolled(left, offset);
    }

    @Override
    public void onPageSettled() {
        super.onPageSettled();
        if (transitioning) {
            transitioning = false;
            pageTransitions.endTransition();
        }
    }

    private void showScreenManager() {
        insertScreenAt(EXTRA_EMPTY_SCREEN_ID, getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            addScreenManagerLayer((CellLayout) getPageAt(i));
        }
    }

    private void addScreenManagerLayer(CellLayout page) {
        ScreenManagerLayer layer = (ScreenManagerLayer) LayoutInflater.from(getContext())
                .inflate(R.layout.screen_manager_layer, page, false);
        page.addView(layer);
        layer.activate();
    }

    private void hideScreenManager() {
        int extra = screenOrder.indexOf(EXTRA_EMPTY_SCREEN_ID);
        if (extra >= 0) {
            screenOrder.remove(extra);
            removeViewAt(extra);
        }
        for (int i = 0; i < getChildCount(); i++) {
            ScreenManagerLayer layer = findScreenManagerLayer((CellLayout) getPageAt(i));
            if (layer != null) {
                layer.deactivate();
                ((CellLayout) getPageAt(i)).removeView(layer);
            }
        }
        setCurrentPage(Math.min(getCurrentPage(), getChildCount() - 1));
    }

    private static ScreenManagerLayer findScreenManagerLayer(CellLayout page) {
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof ScreenManagerLayer) {
                return (ScreenManagerLayer) page.getChildAt(i);
            }
        }
        return null;
    }

    /** The index of the home page chosen in the screen manager (the first page when none was). */
    public int getCurrentDefaultPage() {
        long home = com.priledor.style.picscollage.PageConfig.getHomeScreenId();
        int index = home < 0 ? -1 : screenOrder.indexOf(home);
        return Math.max(0, index);
    }

    public boolean isInOverviewMode() {
        return state == State.OVERVIEW;
    }

    /** The workspace has no page left of the first screen. */
    public boolean hasCustomContent() {
        return false;
    }

    /** The controller of the custom content (the minus-one page the launcher shows left of the first page), or null. */
    public com.priledor.style.picscollage.CustomContentController getCustomContentCallbacks() {
        com.priledor.style.picscollage.Launcher launcher = com.priledor.style.picscollage.Launcher.getLauncher(getContext());
        return launcher == null ? null : launcher.getCustomContentController();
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

    /** Adds a page for screenId at the end (before the screen manager's add page) and returns it. */
    public CellLayout insertNewScreen(long screenId) {
        int extra = screenOrder.indexOf(EXTRA_EMPTY_SCREEN_ID);
        return insertScreenAt(screenId, extra >= 0 ? extra : getChildCount());
    }

    private CellLayout insertScreenAt(long screenId, int index) {
        CellLayout page = new CellLayout(getContext());
        page.screenId = screenId;
        // A long press on the page (not on an icon) goes to the launcher.
        com.priledor.style.picscollage.Launcher launcher =
                com.priledor.style.picscollage.Launcher.getLauncher(getContext());
        if (launcher != null) {
            page.setOnLongClickListener(launcher);
        }
        screenOrder.add(index, screenId);
        if (screenId != EXTRA_EMPTY_SCREEN_ID) {
            nextScreenId = Math.max(nextScreenId, screenId + 1);
        }
        addView(page, index, getPageLayoutParams());
        return page;
    }

    /** Adds an empty page at the end, as the screen manager's add button does. */
    public long addEmptyScreen() {
        long id = nextScreenId;
        CellLayout page = insertNewScreen(id);
        if (state == State.OVERVIEW) {
            addScreenManagerLayer(page);
        }
        refreshScreenManager();
        return id;
    }

    /**
     * Removes the page of screenId with its items. The last page is never removed. animate
     * snaps to the page that takes its place; reason is only logged.
     */
    public void removeScreen(long screenId, boolean animate, String reason) {
        int index = screenOrder.indexOf(screenId);
        int pages = screenOrder.size() - (screenOrder.contains(EXTRA_EMPTY_SCREEN_ID) ? 1 : 0);
        if (index < 0 || screenId == EXTRA_EMPTY_SCREEN_ID || pages <= 1) {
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
                return entry instanceof ItemInfo && entry.itemType == 6 && ((ItemInfo) entry).getIntent() != null
                        && "com.belbera.zodiac.launcher.ACTION_FEATURE_BOOST".equals(((ItemInfo) entry).getIntent().getAction());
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
        for (int i = 0; i < getChildCount(); i++) {
            ScreenManagerLayer layer = findScreenManagerLayer((CellLayout) getPageAt(i));
            if (layer != null) {
                layer.refresh();
            }
        }
        requestLayout();
        invalidate();
    }

    // ----------------------------------------------------------------------------------------
    // Drag and drop: items dragged from the desktop or the dock come from the workspace, and an
    // item dropped on the current page moves to the free cell under the finger.

    /** Items dragged from the desktop may be removed by the delete button. */
    @Override
    public boolean supportsDeleteDropTarget() {
        return true;
    }

    /** The page in front and the cell under the drag point, or null when off the pages. */
    private CellLayout dropCell(DragObject d, int[] cell) {
        View page = getCurrentPageView();
        if (!(page instanceof CellLayout)) {
            return null;
        }
        int[] location = new int[2];
        page.getLocationInWindow(location);
        ((CellLayout) page).pointToCell(d.startX - location[0], d.startY - location[1], cell);
        return (CellLayout) page;
    }

    /** The view showing item, on a page or in the dock, or null. */
    private View findItemView(final Object item, ViewGroup dock) {
        View view = mapOverItems((entry, button, container) -> entry == item);
        if (view == null && dock != null) {
            for (int i = 0; i < dock.getChildCount(); i++) {
                if (dock.getChildAt(i).getTag() == item) {
                    return dock.getChildAt(i);
                }
            }
        }
        return view;
    }

    @Override
    public boolean isDragging() {
        return getVisibility() == VISIBLE && state != State.OVERVIEW;
    }

    /**
     * Accepted on a free cell, on the cell the item already has, and for an app, on another app
     * or on a folder (it goes into a folder with it).
     */
    @Override
    public boolean acceptDrop(DragObject d) {
        if (!(d.dragData instanceof AppEntry)) {
            return false;
        }
        int[] cell = new int[2];
        CellLayout page = dropCell(d, cell);
        if (page == null) {
            return false;
        }
        AppEntry item = (AppEntry) d.dragData;
        View occupant = page.getChildAt(cell[0], cell[1]);
        return occupant == null || occupant.getTag() == item
                || (item instanceof ShortcutInfo && (occupant.getTag() instanceof ShortcutInfo
                || occupant.getTag() instanceof FolderInfo));
    }

    @Override
    public void onDrop(DragObject d) {
        AppEntry item = (AppEntry) d.dragData;
        int[] cell = new int[2];
        CellLayout page = dropCell(d, cell);
        com.priledor.style.picscollage.Launcher launcher =
                com.priledor.style.picscollage.Launcher.getLauncher(getContext());
        View view = findItemView(item, launcher == null ? null : launcher.getHotseat().getShortcutsAndWidgets());
        if (page == null || view == null) {
            return;
        }
        View occupant = page.getChildAt(cell[0], cell[1]);
        if (occupant != null && occupant != view && launcher != null) {
            launcher.addToFolder(occupant, (ShortcutInfo) item);
            return;
        }
        if (view.getParent() != null && view.getParent().getParent() instanceof CellLayout) {
            ((CellLayout) view.getParent().getParent()).removeItemView(view);
        }
        item.container = AppEntry.CONTAINER_DESKTOP;
        item.screen = page.screenId;
        item.cellX = cell[0];
        item.cellY = cell[1];
        page.addViewToCellLayout(view, -1, -1,
                new CellLayout.LayoutParams(cell[0], cell[1], item.spanX, item.spanY), true);
    }

    @Override
    public void onDragStart(DragObject d) {
    }

    @Override
    public void onDragOver(DragObject d) {
    }

    @Override
    public void onDragEnd(DragObject d) {
    }

    @Override
    public void setDragRegion(Rect rect) {
    }

    @Override
    public void moveTo(DragObject d, PointF point) {
    }
}
