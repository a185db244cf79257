/*
 * Lets a RecyclerView extend a selection by dragging a finger across items once start(position)
 * arms it, and reports each change to a SelectionListener as ranges added or removed. While armed,
 * onInterceptTouchEvent claims the touch stream, and each move selects the item under the finger.
 * A finger inside the bottom band or above the top of the list drives auto-scroll, which keeps
 * selecting at the last finger point as content slides underneath. Auto-scroll is paced by a
 * ScrollerCompat whose runnable reposts itself every animation frame. Lifting, cancelling or a new
 * down event resets all state, including the enabled flag.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ScrollerCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class DragSelectTouchListener implements RecyclerView.OnItemTouchListener {
    private boolean enabled;
    private int edgeSize;
    private Handler handler;
    private SelectionListener selectionListener;
    private int startPosition;
    private int endPosition;
    private int prevMinPosition, prevMaxPosition;
    private boolean scrollingUp, scrollingDown;
    private float lastX, lastY;
    private int topEdge, bottomEdge, scrollSpeed;
    private RecyclerView recyclerView;
    private ScrollerCompat scroller;

    {
        handler = new Handler(Looper.getMainLooper());
        // Bottom auto-scroll band: 56dp converted with the system display density, e.g. 168px at
        // density 3.
        edgeSize = (int) (Resources.getSystem().getDisplayMetrics().density * 56);
    }

    public DragSelectTouchListener() {
        reset();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!enabled || rv.getAdapter().getItemCount() == 0)
            return false;

        switch (MotionEventCompat.getActionMasked(e)) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture clears state and disables the listener, so a drag proceeds only if
                // start() is called after this down event.
                reset();
                break;
        }
        recyclerView = rv;
        int height = rv.getHeight();
        // The top trigger sits 20px above the list, so upward scrolling starts only once the
        // finger leaves the top. The bottom trigger is edgeSize inside the list.
        topEdge = -20;
        bottomEdge = height - edgeSize;
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!enabled) {
            return;
        }
        switch (MotionEventCompat.getActionMasked(e)) {
            case MotionEvent.ACTION_MOVE:
                // While auto-scrolling, selection comes from autoScrollBy using the stored lastX
                // and lastY instead.
                if (!scrollingUp && !scrollingDown) {
                    selectAtEvent(rv, e);
                }
                handleEdgeScroll(e);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                reset();
                break;
        }
    }

    private void selectAtEvent(RecyclerView rv, MotionEvent e) {
        selectAt(rv, e.getX(), e.getY());
    }

    private void selectAt(RecyclerView rv, float x, float y) {
        View view = rv.findChildViewUnder(x, y);
        if (view != null) {
            int adapterPosition = rv.getChildAdapterPosition(view);
            // NO_POSITION is ignored, and so is staying on the same item, so the listener
            // hears only real end changes.
            if (adapterPosition == RecyclerView.NO_POSITION || endPosition == adapterPosition) {
                return;
            }
            endPosition = adapterPosition;
            notifySelectionChanged();
        }
    }

    private void handleEdgeScroll(MotionEvent e) {
        int y = (int) e.getY();
        if (y < topEdge) { // top
            lastX = e.getX();
            lastY = e.getY();
            // Speed is a sixth of the distance past the edge. For example, y = -80 gives -(-20 +
            // 80) / 6 = -10px per step, and at the bottom 60px past bottomEdge gives 10.
            scrollSpeed = -(topEdge - y) / 6;
            if (!scrollingUp) { // We're not already scrolling up
                scrollingUp = true;
                startAutoScroll();
            }
        } else if (y > bottomEdge) { // bottom
            lastX = e.getX();
            lastY = e.getY();
            scrollSpeed = (y - bottomEdge) / 6;
            if (!scrollingDown) { // We're not already scrolling down
                scrollingDown = true;
                startAutoScroll();
            }
        } else { // center
            scrollingDown = false;
            scrollingUp = false;
            // Float.MIN_VALUE marks that no point is stored, so autoScrollBy stops selecting.
            lastX = Float.MIN_VALUE;
            lastY = Float.MIN_VALUE;
            stopAutoScroll();
        }
    }

    private void autoScrollBy(int scroll) {
        // Each step is capped at 16px in either direction, so a speed of 30 scrolls only 16.
        if (scroll > 0) {
            scroll = Math.min(scroll, 16);
        } else {
            scroll = Math.max(scroll, -16);
        }
        recyclerView.scrollBy(0, scroll);

        // Selects again at the held finger point because scrolling has moved new items under it.
        if (lastX != Float.MIN_VALUE && lastY != Float.MIN_VALUE) {
            selectAt(recyclerView, lastX, lastY);
        }
    }

    public void startAutoScroll() {
        if (recyclerView != null) {
            initScroller(recyclerView.getContext());

            // Starts a new run only when none is active, so crossing into an edge band again does
            // not restart it.
            if (scroller.isFinished()) {
                recyclerView.removeCallbacks(smoothScrollRunnable);
                // The scroller's position is never read. The 100-second run only keeps
                // computeScrollOffset true, so smoothScrollRunnable reschedules itself each frame
                // until stopAutoScroll aborts it.
                scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), 0, 5000, 100000);
                ViewClipUtil.postOnAnimation(recyclerView, smoothScrollRunnable);
            }
        }
    }

    private void initScroller(Context context) {
        if (scroller == null) {
            scroller = ScrollerCompat.create(context, new LinearInterpolator());
        }
    }

    public void stopAutoScroll() {
        if (scroller != null && !scroller.isFinished()) {
            recyclerView.removeCallbacks(smoothScrollRunnable);

            scroller.abortAnimation();
        }
    }

    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scrollingUp || scrollingDown) {
                autoScrollBy(scrollSpeed);
                handler.postDelayed(this, 25);
            }
        }
    };

    private Runnable smoothScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller != null && scroller.computeScrollOffset()) {
                autoScrollBy(scrollSpeed);
                ViewClipUtil.postOnAnimation(recyclerView, smoothScrollRunnable);
            }
        }
    };

    /**
     * Reports only the difference between the previous range and the new range from min(start,
     * end) to max(start, end). Example after start(5): end 8 reports (6, 8, true). End then moving
     * to 3 gives range 3..5, reporting (3, 4, true) on the low side and (6, 8, false) on the high
     * side.
     */
    private void notifySelectionChanged() {
        if (selectionListener != null) {
            if (startPosition == -1 || endPosition == -1) {
                return;
            }
            int minPosition = Math.min(startPosition, endPosition);
            int maxPosition = Math.max(startPosition, endPosition);
            if (prevMinPosition != -1 && prevMaxPosition != -1) {
                if (minPosition > prevMinPosition) { // moved down
                    selectionListener.onSelectionRangeChanged(prevMinPosition, minPosition - 1, false);
                } else if (minPosition < prevMinPosition) { // moved up
                    selectionListener.onSelectionRangeChanged(minPosition, prevMinPosition - 1, true);
                }
                if (maxPosition > prevMaxPosition) { // moved down
                    selectionListener.onSelectionRangeChanged(prevMaxPosition + 1, maxPosition, true);
                } else if (maxPosition < prevMaxPosition) { // moved up
                    selectionListener.onSelectionRangeChanged(maxPosition + 1, prevMaxPosition, false);
                }
            } else {
                // With no previous range, the whole range is reported as selected, except that a
                // two-item range reports only its lower item.
                if (maxPosition - minPosition == 1) {
                    selectionListener.onSelectionRangeChanged(minPosition, minPosition, true);
                } else {
                    selectionListener.onSelectionRangeChanged(minPosition, maxPosition, true);
                }
            }
            prevMinPosition = minPosition;
            prevMaxPosition = maxPosition;
        }
    }

    public void setEnabledState(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Arms a drag by enabling the listener and making the given position both ends of the current
     * and previous ranges, so the first notification covers only newly reached items.
     */
    public void start(int selectedPosition) {
        setEnabledState(true);
        startPosition = selectedPosition;
        endPosition = startPosition;
        prevMinPosition = selectedPosition;
        prevMaxPosition = selectedPosition;
    }

    private void reset() {
        setEnabledState(false);
        startPosition = -1;
        endPosition = -1;
        prevMinPosition = -1;
        prevMaxPosition = -1;
        handler.removeCallbacks(autoScrollRunnable);
        scrollingUp = false;
        scrollingDown = false;
        lastX = Float.MIN_VALUE;
        lastY = Float.MIN_VALUE;
        stopAutoScroll();
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface SelectionListener {
        /**
         * Notifies when moved to new item position.
         *
         * @param isSelected true if a new item is selected, false if a new item is unselected.
         */
        void onSelectionRangeChanged(int start, int end, boolean isSelected);
    }
}
