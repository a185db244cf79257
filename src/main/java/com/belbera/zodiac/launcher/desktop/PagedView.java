/*
 * Lays pages side by side at multiples of the viewport width and moves between them by changing
 * this view's own horizontal scroll. Drags scroll directly; on release a target page is chosen
 * from the position and fling speed, and snapToPage animates the rest with a Scroller that
 * computeScroll steps each frame. A snap sets targetPage and clears settled, and finishSnap
 * (reached from computeScroll, abortPageScroll or an instant snap) commits the page, fires
 * onPageSettled and then the snap's end callback. onScrollChanged reports the nearest page and its
 * offset on every scroll change, so drags and snaps both reach onPageScrolled.
 */
package com.belbera.zodiac.launcher.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.CurvedConnector;

/**
 * A horizontal row of full-width pages that the user swipes between; one page shows at a time.
 * Subclasses fill the pages and hear about scrolling through the onPage* hooks.
 */
public class PagedView extends ViewGroup {

    /**
     * Duration in milliseconds of a snap started through the public snapToPage methods.
     */
    private static final int SNAP_DURATION = 350;
    /**
     * Pixels per second, the unit given by computeCurrentVelocity(1000) on release.
     */
    private static final int MIN_FLING_VELOCITY = 500;

    /** Whether a swipe may pull the first or last page past its edge. */
    protected boolean allowOverScroll = true;
    /**
     * Set to the child count on every measure pass.
     */
    protected int pageCount;
    /** Optional page indicator shown by the subclass (the parent's page_indicator view); may be null. */
    protected View pageIndicator;
    protected int cellCountX;
    protected int cellCountY;
    protected int columnCount;
    protected int rowCount;
    /** Padding inside each cell of a page (subclasses with a grid). */
    protected int cellPadding;
    /** How the pages are laid out (0: plain pages). */
    protected int pageMode;
    protected int childHeight;
    /** The page a running snap ends on. */
    protected int targetPage = -1;

    /**
     * Page shown at rest, kept within 0..childCount-1 by setCurrentPage, snapToPage and onLayout
     * whenever pages exist.
     */
    protected int currentPage;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * Distance in pixels a finger must move sideways before the gesture counts as a drag.
     */
    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;
    private boolean touchEnabled = true;
    private int edgeGlowColor;
    /**
     * End callback of the snap in flight; it is run once, either when that snap finishes or when a
     * newer snap replaces it.
     */
    private Runnable snapEndRunnable;
    /**
     * False from the start of a snap until finishSnap, so computeScroll finishes a snap only once
     * after the Scroller stops.
     */
    private boolean settled = true;

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** The page being scrolled to, or the current page when no scroll runs. */
    public int getNextPage() {
        return targetPage >= 0 ? targetPage : currentPage;
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    public View getCurrentPageView() {
        return getPageAt(currentPage);
    }

    public int getViewportWidth() {
        return getMeasuredWidth();
    }

    public int getViewportHeight() {
        return getMeasuredHeight();
    }

    /** Layout params for a new page: the page fills the viewport. */
    public LayoutParams getPageLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setEdgeGlowColor(int color) {
        edgeGlowColor = color;
    }

    public int getEdgeGlowColor() {
        return edgeGlowColor;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isPageMoving() {
        return dragging || !scroller.isFinished();
    }

    /** Gap between pages, used by page indicators that draw connectors. */
    public int getChildGap() {
        return 0;
    }

    /** Shape of the indicator endpoint of a page; null means the default. */
    public CurvedConnector.EndpointShape getEndpoint(int position) {
        return null;
    }

    /** Fills the offset of the viewport inside this view. */
    public void getViewportOffset(int[] locRect) {
        locRect[0] = 0;
        locRect[1] = 0;
    }

    /** Called while scrolling; normalPos is the offset from the page, -1..1. */
    public void onPageScrolled(int page, float normalPos) {
    }

    /** Called when a scroll has come to rest on currentPage. */
    public void onPageSettled() {
    }

    /** Called after layout with the first and last page indices. */
    public void onPageIndices(int[] pageIndices) {
    }

    /** Called after measuring with the width of every page. */
    public void onPagesMeasured(int[] pageContentWidths) {
    }

    /** Called with every touch event seen by onInterceptTouchEvent. */
    public void onInterceptTouch(MotionEvent motionEvent) {
    }

    public void setCurrentPage(int page) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (getChildCount() == 0) {
            currentPage = 0;
            return;
        }
        // Clamped to the existing pages: with 3 pages, 5 becomes 2 and -1 becomes 0.
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        // Cleared so getNextPage reports the page just set.
        targetPage = -1;
        scrollTo(currentPage * getViewportWidth(), 0);
        pageSettled();
    }

    public void snapToPage(int page) {
        snapToPage(page, SNAP_DURATION, null);
    }

    public void snapToPage(int page, Runnable onEnd) {
        snapToPage(page, SNAP_DURATION, onEnd);
    }

    protected void snapToPage(int page, int duration, Runnable onEnd) {
        if (getChildCount() == 0) {
            if (onEnd != null) onEnd.run();
            return;
        }
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        // The replaced snap's callback runs before the new one is stored, so no onEnd is lost when
        // snaps overlap.
        if (snapEndRunnable != null) {
            Runnable r = snapEndRunnable;
            snapEndRunnable = null;
            r.run();
        }
        targetPage = page;
        snapEndRunnable = onEnd;
        // Example: width 1080, scrollX 500, page 1 gives dx 580.
        int dx = page * getViewportWidth() - getScrollX();
        if (!scroller.isFinished()) scroller.abortAnimation();
        settled = false;
        // Nothing to animate, so the snap completes synchronously and onEnd runs before this
        // method returns.
        if (dx == 0 || getViewportWidth() == 0) {
            currentPage = page;
            scrollTo(page * getViewportWidth(), 0);
            finishSnap();
            return;
        }
        // startScroll only records the motion; invalidate leads to computeScroll, which applies
        // each step.
        scroller.startScroll(getScrollX(), 0, dx, 0, duration);
        invalidate();
    }

    /** Stops a running snap where it is and settles on the nearest page. */
    public void abortPageScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // A snap in flight is completed at once on its target page; with no target the current
        // page is only realigned.
        if (targetPage >= 0) {
            currentPage = targetPage;
        }
        scrollTo(currentPage * getViewportWidth(), 0);
        finishSnap();
    }

    private void finishSnap() {
        // Cleared before onPageSettled so the hook sees getNextPage equal to currentPage; the
        // callback field is emptied before running so a snap started from the callback keeps its
        // own.
        targetPage = -1;
        pageSettled();
        Runnable r = snapEndRunnable;
        snapEndRunnable = null;
        if (r != null) r.run();
    }

    private void pageSettled() {
        settled = true;
        onPageSettled();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Looked up once on attach, and only when no indicator was set before.
        if (pageIndicator == null && getParent() instanceof View) {
            pageIndicator = ((View) getParent()).findViewById(R.id.page_indicator);
        }
    }

    @Override
    public void computeScroll() {
        // True while the snap animates; postInvalidateOnAnimation asks for the next frame, which
        // calls this method again.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (!settled && !dragging) {
            if (targetPage >= 0) currentPage = targetPage;
            finishSnap();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = getViewportWidth();
        if (width > 0 && getChildCount() > 0) {
            // Example: width 1000 and scrollX 1300 give page 1 with offset 0.3; scrollX 1600 gives
            // page 2 with offset -0.4.
            int page = Math.max(0, Math.min(getChildCount() - 1, Math.round(l / (float) width)));
            onPageScrolled(page, (l - page * width) / (float) width);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Every page is measured exactly to the area inside the padding, whatever size it asks
        // for.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        int count = getChildCount();
        int[] widths = new int[count];
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            widths[i] = child.getMeasuredWidth();
        }
        pageCount = count;
        onPagesMeasured(widths);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Page i starts i viewport widths to the right, which is why scrolling to page * width
            // brings page i into view.
            int left = i * width + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        if (count > 0) {
            // When pages were removed, the current page is clamped; the scroll is realigned only
            // when no snap or drag would be disturbed.
            if (currentPage >= count) currentPage = count - 1;
            if (scroller.isFinished() && !dragging) {
                scrollTo(currentPage * width, 0);
            }
            onPageIndices(new int[]{0, count - 1});
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        onInterceptTouch(ev);
        // The hook is called first, so it sees every event even when touch is disabled.
        if (!touchEnabled || getChildCount() < 1) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // A touch during a running snap is intercepted at once, so the finger catches the
                // moving pages.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Resetting lastX makes the scroll start from here instead of jumping by the
                    // slop distance; parents are then kept from taking the gesture.
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true routes the rest of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled || getChildCount() < 1) return super.onTouchEvent(ev);
        // Obtained lazily on the first event of a gesture and recycled when it ends.
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) scroller.abortAnimation();
                downX = lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving left lowers x, giving a positive dx that scrolls toward the
                    // next page.
                    float dx = lastX - ev.getX();
                    lastX = ev.getX();
                    int max = (getChildCount() - 1) * getViewportWidth();
                    int x = (int) (getScrollX() + dx);
                    // Without over-scroll the position stays between the first page and the last
                    // page.
                    if (!allowOverScroll) x = Math.max(0, Math.min(max, x));
                    scrollTo(x, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    int width = Math.max(1, getViewportWidth());
                    // The nearest page wins unless a fling moved past currentPage in its own
                    // direction. Example: width 1000, currentPage 1, scrollX 1200, vx -800 gives
                    // page 2; scrollX 1400 with vx +800 keeps round(1.4) = 1.
                    int page = Math.round(getScrollX() / (float) width);
                    if (vx > MIN_FLING_VELOCITY && getScrollX() < currentPage * width) {
                        page = currentPage - 1;
                    } else if (vx < -MIN_FLING_VELOCITY && getScrollX() > currentPage * width) {
                        page = currentPage + 1;
                    }
                    dragging = false;
                    // snapToPage clamps, so a fling beyond the first or last page ends on that
                    // page.
                    snapToPage(page);
                }
                // Recycled on every up or cancel; the next gesture obtains a new tracker.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        // Every event is consumed so the whole gesture keeps coming to this view.
        return true;
    }
}
