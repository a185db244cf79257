/*
 * Snaps a RecyclerView to the child whose center is nearest the list's center, in either
 * orientation. RecyclerView's SnapHelper calls findSnapView to pick that child and
 * calculateDistanceToFinalSnap to get the pixel offset to scroll. On a fling it calls
 * findTargetSnapPosition, which turns the fling distance into a number of items to jump, using an
 * average child size measured from the children on screen. The methods share two lazily created
 * OrientationHelper fields, and createScroller supplies the smooth scroller that runs the snap
 * scroll.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.DisplayMetrics;
import android.view.View;

public class CenterSnapHelper extends SnapHelper {
    /**
     * Created on first use for the layout manager passed in at that time, and reused by every
     * later call whatever manager that call passes; the same holds for verticalHelper.
     */
    private OrientationHelper horizontalHelper;

    private OrientationHelper verticalHelper;

    /**
     * Used only to build the LinearSmoothScroller in createScroller.
     */
    private Context context;

    public CenterSnapHelper(Context context) {
        this.context = context;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // Index 0 holds the x offset and index 1 the y offset, and an axis the layout manager
        // cannot scroll stays 0. A positive value means the child's center lies past the
        // container's center, so scrolling by that amount brings the child to the middle.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(layoutManager, targetView,
                    getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(layoutManager, targetView,
                    getVerticalHelper(layoutManager));
        }
        else {
            out[1] = 0;
        }
        return out;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // The vector toward the last item is needed to tell which way positions grow, so a manager
        // that cannot supply it gets no fling target.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        // The jump is counted from the child now nearest the center, not from the first visible
        // child.
        final View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        final int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        final RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;

        // A negative component means higher positions lie toward the start, as in a reversed
        // layout. The item count is then negated below, so a forward fling still moves toward
        // higher positions.
        PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
        if (vectorForEnd == null) {
            return RecyclerView.NO_POSITION;
        }

        int deltaJump = 0;
        if (layoutManager.canScrollHorizontally()) {
            final OrientationHelper helper = getHorizontalHelper(layoutManager);
            final int startMostChildView = snapDistance(layoutManager, helper, velocityX, 0);

            final int mostChildView;
            // Example: a fling worth 3 items in a layout whose positions grow leftward gives -3.
            if (vectorForEnd.x < 0) {
                mostChildView = -startMostChildView;
            } else {
                mostChildView = startMostChildView;
            }
            deltaJump = mostChildView;
        }
        // When both axes can scroll, the vertical count overwrites the horizontal one.
        if (layoutManager.canScrollVertically()) {
            final OrientationHelper helper = getVerticalHelper(layoutManager);
            final int startMostChildView = snapDistance(layoutManager, helper, 0, velocityY);

            final int mostChildView;
            if (vectorForEnd.y < 0) {
                mostChildView = -startMostChildView;
            } else {
                mostChildView = startMostChildView;
            }
            deltaJump = mostChildView;
        }

        // A fling too short to cross half an item rounds to 0. Returning NO_POSITION then means no
        // snap scroll is started from this fling.
        if (deltaJump == 0) {
            return RecyclerView.NO_POSITION;
        }

        // Example: from position 2, a jump of -5 gives -3, which is clamped to 0. With 10 items, a
        // jump of +12 from 2 gives 14, which is clamped to 9.
        int targetPos = currentPosition + deltaJump;
        if (targetPos < 0) {
            targetPos = 0;
        }
        if (targetPos >= itemCount) {
            targetPos = itemCount - 1;
        }
        return targetPos;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Vertical is checked first, so a manager that scrolls both ways is centered vertically.
        if (layoutManager.canScrollVertically()) {
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        }
        // Null when neither axis scrolls, so nothing is snapped.
        return null;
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
                // Returns the milliseconds needed to scroll one pixel. At 480 dpi this is about
                // 0.042 ms, so a 1000 px snap takes about 42 ms, and the physical speed stays the
                // same across screen densities.
                return 20f / displayMetrics.densityDpi;
            }
        };
    }

    private int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager,
                                 @NonNull View targetView, OrientationHelper helper) {
        // Measurements include item decorations. Example: a child starting at 100 with width 200
        // has its center at 200. In a container with no padding and 600 px of space the center is
        // 300, so the result is -100.
        final int childCenter = helper.getDecoratedStart(targetView)
                + (helper.getDecoratedMeasurement(targetView) / 2);

        final int containerCenter;
        // With clipToPadding the center of the padded area is used; without it, the center is
        // taken as half the end coordinate.
        if (layoutManager.getClipToPadding()) {
            containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            containerCenter = helper.getEnd() / 2;
        }
        return childCenter - containerCenter;
    }

    private int snapDistance(RecyclerView.LayoutManager layoutManager, OrientationHelper helper, int velocityX, int velocityY) {
        // SnapHelper's calculateScrollDistance estimates from the velocity how far the fling would
        // travel on each axis.
        final int[] deltas = calculateScrollDistance(velocityX, velocityY);
        float distancePerChild = computeDistancePerChild(layoutManager, helper);
        // Guards the division below against a zero or negative child size.
        if (distancePerChild <= 0) {
            return 0;
        }
        // The axis with the larger travel wins. Example: 900 px on x at 300 px per child rounds to
        // 3 items, and 400 px gives 1.33, which rounds to 1.
        if (Math.abs(deltas[0]) > Math.abs(deltas[1])) {
            return Math.round(deltas[0] / distancePerChild);
        } else {
            return Math.round(deltas[1] / distancePerChild);
        }
    }

    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        // Only attached children are checked, so the result is always one of the views laid out
        // now.
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        final int center;
        if (layoutManager.getClipToPadding()) {
            center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            center = helper.getEnd() / 2;
        }
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childCenter = (int) (helper.getDecoratedStart(child)
                    + (helper.getDecoratedMeasurement(child) * 0.5f));
            int absDistance = Math.abs(childCenter - center);

            // Strict less-than keeps the earlier child in layout order when two children are
            // equally close.
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    private float computeDistancePerChild(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        View minPosView = null;
        View maxPosView = null;
        int minPos = Integer.MAX_VALUE;
        int maxPos = Integer.MIN_VALUE;
        int childCount = layoutManager.getChildCount();
        // Returns 1 when nothing can be measured, which keeps the caller's division defined.
        if (childCount == 0) {
            return 1f;
        }

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            final int pos = layoutManager.getPosition(child);
            // A child being removed can report no adapter position and is skipped.
            if (pos == RecyclerView.NO_POSITION) {
                continue;
            }
            if (pos < minPos) {
                minPos = pos;
                minPosView = child;
            }
            if (pos > maxPos) {
                maxPos = pos;
                maxPosView = child;
            }
        }

        if (minPosView == null || maxPosView == null) {
            return 1f;
        }

        // Taking the min and max gives the right span whichever order the two views are laid out
        // in, including reversed layouts.
        final int start = Math.min(helper.getDecoratedStart(minPosView),
                helper.getDecoratedStart(maxPosView));
        final int end = Math.max(helper.getDecoratedEnd(minPosView),
                helper.getDecoratedEnd(maxPosView));
        final int distance = end - start;
        if (distance == 0) {
            return 1f;
        }
        // Example: positions 4 to 6 spanning pixels 0 to 900 give 900 / 3 = 300 px per child.
        return  1f * distance / ((maxPos - minPos) + 1);
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
