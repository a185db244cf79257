/*
 * Snaps a RecyclerView so that an item's leading edge lines up with the list's padded start,
 * rather than centring the item. findSnapView picks the first visible item, or the next column
 * when less than half of that item shows. calculateDistanceToFinalSnap then turns the pick into a
 * scroll offset on each axis. Snapping scrolls run at a custom speed set in createScroller.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

public class StartSnapHelper extends LinearSnapHelper {

    // Orientation helpers are created lazily.
    private OrientationHelper verticalHelper;
    /**
     * Each helper is never reset, so it stays bound to the first layout manager passed in.
     */
    private OrientationHelper horizontalHelper;
    private Context context;

    StartSnapHelper(Context context) {
        this.context = context;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(
            RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        // An axis gets an offset only if the layout manager scrolls along it. For example, a child
        // starting at 30 px with 10 px of start padding yields 20, a 20 px forward scroll.
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }

        return out;
    }

    /**
     * Returns the target's decorated start minus the container's start after padding, not a
     * centre-to-centre distance.
     */
    private int distanceToCenter(View targetView, OrientationHelper helper) {
        final int childCenter = helper.getDecoratedStart(targetView);
        final int containerCenter = helper.getStartAfterPadding();
        return childCenter - containerCenter;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // GridLayoutManager is a LinearLayoutManager, so grids also take the start-snap path;
        // other managers fall back to the parent's centre snapping.
        if (layoutManager instanceof LinearLayoutManager) {
            if (layoutManager.canScrollHorizontally()) {
                return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
            } else {
                return findCenterView(layoutManager, getVerticalHelper(layoutManager));
            }
        } else {
            return super.findSnapView(layoutManager);
        }
    }

    /**
     * Returns the first visible item when its end edge lies at least half its own size past the
     * start edge, i.e. at least half of it still shows. Otherwise it returns the item one column
     * later. Null means no snap.
     */
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        // In a grid, one step along the scroll axis moves spanCount positions, so the next column
        // starts at firstVisible + spanCount.
        int spanCount = 1;
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }

        View closestView = null;
        if (layoutManager instanceof LinearLayoutManager) {
            int firstVisibleView = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            // The list counts as scrolled to the end when the last fully visible position equals
            // itemCount - spanCount; for example, 10 items in 2 spans gives 8. In that case no
            // snap view is chosen.
            boolean allVisible = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - spanCount;
            if (firstVisibleView != -1 && !allVisible) {
                View child = layoutManager.findViewByPosition(firstVisibleView);
                // Example: a 200 px item whose end sits at 120 px still shows more than half, so
                // it is kept, and the snap scrolls back 80 px to its start. With its end at 60 px,
                // the next column is chosen instead. findViewByPosition returns null when that
                // column is not laid out, which means no snap.
                if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2 && helper.getDecoratedEnd(child) > 0) {
                    closestView = child;
                } else {
                    if (((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition()
                            == layoutManager.getItemCount() - spanCount) {
                        closestView = null;
                    } else {
                        closestView = layoutManager.findViewByPosition(firstVisibleView + spanCount);
                    }
                }
            }
        } else {
            closestView = super.findSnapView(layoutManager);
        }
        return closestView;
    }

    private OrientationHelper getHorizontalHelper(
            RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    @Override
    protected RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        return new LinearSmoothScroller(context) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return super.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This is milliseconds per pixel: at a densityDpi of 480 it comes to about 0.042
                // ms, so a 1000 px snap takes about 42 ms.
                return 20.0f / displayMetrics.densityDpi;
            }
        };
    }
}
