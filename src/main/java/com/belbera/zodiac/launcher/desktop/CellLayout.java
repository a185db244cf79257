package com.belbera.zodiac.launcher.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belbera.zodiac.launcher.desktop.effect.view.RectangleAndLightBgView;
import com.belbera.zodiac.launcher.desktop.effect.view.TransitionBgView;

/**
 * One desktop page: a grid of cells. Item views sit in a child container
 * (getShortcutsAndWidgets) at the cell and span of their LayoutParams, and each cell is taken by
 * at most one item.
 */
public class CellLayout extends ViewGroup {

    public static final int DEFAULT_COUNT_X = 4;
    public static final int DEFAULT_COUNT_Y = 5;

    /** Id of the desktop screen this page shows. */
    public long screenId = -1;
    private TransitionBgView transitionBgView;

    private int countX = DEFAULT_COUNT_X;
    private int countY = DEFAULT_COUNT_Y;
    private boolean[][] occupied = new boolean[countX][countY];
    private boolean gestureEnabled = true;
    private final ShortcutsAndWidgets shortcutsAndWidgets;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shortcutsAndWidgets = new ShortcutsAndWidgets(context);
        addView(shortcutsAndWidgets);
    }

    public void setGridSize(int x, int y) {
        countX = x;
        countY = y;
        occupied = new boolean[countX][countY];
        for (int i = 0; i < shortcutsAndWidgets.getChildCount(); i++) {
            View child = shortcutsAndWidgets.getChildAt(i);
            markCells((LayoutParams) child.getLayoutParams(), true);
        }
        requestLayout();
    }

    public int getCountX() {
        return countX;
    }

    public int getCountY() {
        return countY;
    }

    /** When disabled, touches reach the item views only and never start page gestures. */
    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    public boolean isGestureEnabled() {
        return gestureEnabled;
    }

    public ViewGroup getShortcutsAndWidgets() {
        return shortcutsAndWidgets;
    }

    /** True when no item is placed on this page. */
    public boolean isEmptyScreen() {
        return shortcutsAndWidgets.getChildCount() == 0;
    }

    /**
     * Places child at the cell of lp. Returns false, leaving the child out, when the cell lies
     * outside the grid. markCells records the cells as taken.
     */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams lp, boolean markCells) {
        if (lp.cellX < 0 || lp.cellY < 0 || lp.cellX + lp.cellHSpan > countX || lp.cellY + lp.cellVSpan > countY) {
            return false;
        }
        if (childId != -1) {
            child.setId(childId);
        }
        shortcutsAndWidgets.addView(child, index, lp);
        if (markCells) {
            markCells(lp, true);
        }
        return true;
    }

    public void removeItemView(View child) {
        if (child.getParent() == shortcutsAndWidgets) {
            markCells((LayoutParams) child.getLayoutParams(), false);
            shortcutsAndWidgets.removeView(child);
        }
    }

    public void removeAllItemViews() {
        shortcutsAndWidgets.removeAllViews();
        occupied = new boolean[countX][countY];
    }

    /** The item view covering cell (x, y), or null. */
    public View getChildAt(int x, int y) {
        for (int i = 0; i < shortcutsAndWidgets.getChildCount(); i++) {
            View child = shortcutsAndWidgets.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (x >= lp.cellX && x < lp.cellX + lp.cellHSpan && y >= lp.cellY && y < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    public boolean isOccupied(int x, int y) {
        return x < 0 || y < 0 || x >= countX || y >= countY || occupied[x][y];
    }

    /**
     * Finds the first free area of spanX by spanY cells, row by row, and writes its top-left cell
     * into out. Returns false when the page has no such area.
     */
    public boolean findVacantCell(int[] out, int spanX, int spanY) {
        for (int y = 0; y + spanY <= countY; y++) {
            for (int x = 0; x + spanX <= countX; x++) {
                boolean free = true;
                for (int i = x; i < x + spanX && free; i++) {
                    for (int j = y; j < y + spanY; j++) {
                        if (occupied[i][j]) {
                            free = false;
                            break;
                        }
                    }
                }
                if (free) {
                    out[0] = x;
                    out[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    /** The cell under the point (x, y) of this view, clamped to the grid. */
    public void pointToCell(int x, int y, int[] out) {
        int cellW = Math.max(1, (getWidth() - getPaddingLeft() - getPaddingRight()) / countX);
        int cellH = Math.max(1, (getHeight() - getPaddingTop() - getPaddingBottom()) / countY);
        out[0] = Math.max(0, Math.min(countX - 1, (x - getPaddingLeft()) / cellW));
        out[1] = Math.max(0, Math.min(countY - 1, (y - getPaddingTop()) / cellH));
    }

    private void markCells(LayoutParams lp, boolean value) {
        for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan && x < countX; x++) {
            for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan && y < countY; y++) {
                if (x >= 0 && y >= 0) occupied[x][y] = value;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int w = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int h = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
    }

    /** The background the page effects draw behind the page while it turns, or null. */
    public TransitionBgView getTransitionBgView() {
        return transitionBgView;
    }

    /** Puts a transition background behind the page's items (once). */
    public void prepareTransitionBg() {
        if (transitionBgView == null) {
            transitionBgView = new RectangleAndLightBgView(getContext(), null);
            addView(transitionBgView, 0);
        }
    }

    /** Takes the transition background away. */
    public void clearTransitionBg() {
        if (transitionBgView != null) {
            removeView(transitionBgView);
            transitionBgView = null;
        }
    }

    /** Cell position and span of an item view. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int cellX;
        public int cellY;
        public int cellHSpan;
        public int cellVSpan;

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return true;
    }

    /** Holds the item views of the page and lays them out on the grid. */
    private class ShortcutsAndWidgets extends ViewGroup {
        ShortcutsAndWidgets(Context context) {
            super(context);
            setClipChildren(false);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(width, height);
            int cellW = width / countX;
            int cellH = height / countY;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                child.measure(MeasureSpec.makeMeasureSpec(cellW * lp.cellHSpan, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellH * lp.cellVSpan, MeasureSpec.EXACTLY));
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int cellW = (r - l) / countX;
            int cellH = (b - t) / countY;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                int left = lp.cellX * cellW;
                int top = lp.cellY * cellH;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }

        @Override
        protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
            return p instanceof CellLayout.LayoutParams;
        }
    }
}
