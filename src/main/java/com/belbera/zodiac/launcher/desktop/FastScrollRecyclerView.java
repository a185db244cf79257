package com.belbera.zodiac.launcher.desktop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A list with a fast-scroll thumb: subclasses say where the list is scrolled (fillScrollInfo) and
 * what section a thumb position shows; this class keeps the thumb (its DefaultFastScroller) in
 * step with the scroll and draws it over the rows, inside the list's insets.
 */
public abstract class FastScrollRecyclerView extends RecyclerView implements RecyclerView.OnItemTouchListener {

    /** Where the list is scrolled: the first visible row, its top and its height (-1: none). */
    public static class ScrollInfo {
        public int position;
        public int top;
        public int height;
    }

    protected DefaultFastScroller scroller;
    /** Space kept free of rows and thumb (status and navigation bars). */
    protected final Rect insets = new Rect();
    private int scrollY;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollY += dy;
                onScrollTo(scrollY);
            }
        });
    }

    /** The scroll position for row i, or -1 when rows have no fixed position. */
    public abstract int getScrollPosition(int i);

    /** The section shown for a thumb at pos (0 top .. 1 bottom); the list scrolls there. */
    public abstract String getSectionName(float pos);

    /** The list is scrolled offsetY pixels from its top: the thumb follows. */
    public abstract void onScrollTo(int offsetY);

    public abstract void fillScrollInfo(ScrollInfo scrollInfo);

    /** How far the list can scroll with count rows of rowHeight, within the insets. */
    protected int findPosition(int count, int rowHeight) {
        int visible = getHeight() - insets.top - insets.bottom;
        int total = getPaddingTop() + count * rowHeight + getPaddingBottom();
        return Math.max(0, total - visible);
    }

    /** Puts the thumb where scrollInfo (first visible row of count) says the list is. */
    protected void updateScroll(ScrollInfo scrollInfo, int count) {
        int available = findPosition(count, scrollInfo.height);
        if (available <= 0) {
            scroller.setScrollOffset(-1, -1);
            return;
        }
        int scrolled = getPaddingTop() + scrollInfo.position * scrollInfo.height - scrollInfo.top;
        int track = getHeight() - insets.top - insets.bottom - thumbHeight();
        int y = insets.top + Math.round(track * Math.min(1f, (float) scrolled / available));
        int x = getWidth() - insets.right - thumbWidth();
        scroller.setScrollOffset(x, y);
    }

    private int thumbWidth() {
        return Math.round(4 * getResources().getDisplayMetrics().density);
    }

    private int thumbHeight() {
        return Math.round(48 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (scroller != null) {
            scroller.draw(canvas);
        }
    }

    // OnItemTouchListener: rows take the touches; the list only watches them.

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
