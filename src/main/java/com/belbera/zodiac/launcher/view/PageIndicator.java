/*
 * Keeps an ordered list of marker views and shows at most maxVisibleMarkers of them as children,
 * in a window around the active index. Every add, remove or change of the active marker ends in
 * refreshMarkers. It recomputes the window, detaches children outside it, inserts visible markers
 * that are not yet children, and activates only the marker at the active index. Layout transitions
 * animate these changes unless the caller passes false, in which case they are switched off for
 * that pass.
 */
package com.belbera.zodiac.launcher.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.LibResources;

import java.util.ArrayList;

/**
 * Row of page markers indicating the current page.
 */
public class PageIndicator extends LinearLayout {
    private LayoutInflater inflater;
    /**
     * Start (inclusive) and end (exclusive) of the window as of the last refresh. It is used to
     * tell whether the window moved.
     */
    private int[] visibleRange = new int[2];
    private ArrayList<PageIndicatorMarker> markers = new ArrayList<PageIndicatorMarker>();
    private int maxVisibleMarkers;
    private int activeIndex;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, LibResources.Styleable.PageIndicator, defStyle, 0);
        // Attribute index 0 of the styleable array, with a default of 15 visible markers.
        maxVisibleMarkers = array.getInteger(0, 15);

        visibleRange[0] = visibleRange[1] = 0;
        inflater = LayoutInflater.from(context);
        array.recycle();
        LayoutTransition layoutTransition = getLayoutTransition();
        if (layoutTransition != null) {
            layoutTransition.setDuration(175);
        }
    }

    private void enableTransitions() {
        LayoutTransition layoutTransition = getLayoutTransition();
        layoutTransition.enableTransitionType(LayoutTransition.APPEARING);
        layoutTransition.enableTransitionType(LayoutTransition.DISAPPEARING);
        layoutTransition.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
        layoutTransition.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
    }

    private void disableTransitions() {
        LayoutTransition layoutTransition = getLayoutTransition();
        layoutTransition.disableTransitionType(LayoutTransition.APPEARING);
        layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);
        layoutTransition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
        layoutTransition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
    }

    void refreshMarkers(int position, boolean animate) {
        if (position < 0) {
            new Throwable().printStackTrace();
        }

        int numVisibleDots = Math.min(markers.size(), maxVisibleMarkers);
        int halfVisibleDots = numVisibleDots / 2;
        float screenVisibleDotCenter = numVisibleDots / 2.0f;
        // Tries to center the position and then pulls the start back so the window stays full.
        // With 20 markers, a limit of 15 and position 18, the start is first 11 and the end 20.
        // The start then becomes 20 - 15 = 5. Position 3 gives the window 0 to 15.
        int visibleRangeLow = Math.max(0, position - halfVisibleDots);
        int visibleRangeHigh = Math.min(markers.size(), visibleRangeLow + maxVisibleMarkers);
        visibleRangeLow = visibleRangeHigh - Math.min(markers.size(), numVisibleDots);
        int centerIndex = (visibleRangeHigh - visibleRangeLow) / 2 + visibleRangeLow;

        // True when the window differs from the last refresh. The flag is passed to every visible
        // marker's activate or deactivate call.
        boolean truncateChanged =
                visibleRange[0] != visibleRangeLow || visibleRange[1] != visibleRangeHigh;
        if (!animate) {
            disableTransitions();
        }
        // Iterates backwards so that removing a child does not shift the indices still to be
        // visited. A marker already dropped from the list has indexOf -1, which is below any
        // window start, so it is detached here too.
        for (int i = getChildCount() - 1; i >= 0; --i) {
            PageIndicatorMarker child = (PageIndicatorMarker) getChildAt(i);
            int index = markers.indexOf(child);
            if (index < visibleRangeLow || index >= visibleRangeHigh) {
                removeView(child);
            }
        }
        for (int i = 0; i < markers.size(); ++i) {
            PageIndicatorMarker marker = markers.get(i);
            if (visibleRangeLow <= i && i < visibleRangeHigh) {
                int existingIndex = indexOfChild(marker);
                if (existingIndex < 0) {
                    // Markers are visited in list order and children keep that order, so i -
                    // visibleRangeLow is the marker's slot within the window.
                    addView(marker, i - visibleRangeLow);
                }
                if (i == position) {
                    marker.activate(truncateChanged);
                } else {
                    marker.deactivate(truncateChanged);
                }
            } else {
                marker.deactivate(true);
            }
        }
        if (!animate) {
            // Transition types are turned back on, so after any refresh all four types are
            // enabled.
            enableTransitions();
        }

        visibleRange[0] = visibleRangeLow;
        visibleRange[1] = visibleRangeHigh;
    }

    public void addMarker(int index, MarkerStyle markerStyle, boolean animate) {
        int markerCount = markers.size();
        // Clamps the index to [0, size], so Integer.MAX_VALUE appends. The marker is inflated
        // unattached, so only refreshMarkers decides whether it becomes a child. activeIndex is
        // not shifted by the insertion.
        index = Math.max(0, Math.min(index, markerCount));
        PageIndicatorMarker marker = (PageIndicatorMarker) inflater.inflate(R.layout.ub,
                this, false);
        marker.setMarkerDrawables(markerStyle.normalDrawable, markerStyle.activeDrawable);
        markers.add(index, marker);
        refreshMarkers(activeIndex, animate);
    }

    public void addMarkers(ArrayList<MarkerStyle> markerStyles, boolean animate) {
        for (int i = 0; i < markerStyles.size(); i++) {
            MarkerStyle markerStyle = markerStyles.get(i);
            addMarker(Integer.MAX_VALUE, markerStyle, animate);
        }
    }

    public void removeMarker(int index, boolean animate) {
        int markerCount = markers.size();
        if (markerCount > 0) {
            // Clamps to the last valid index, so Integer.MAX_VALUE removes the last marker. An
            // empty list is left unchanged.
            index = Math.max(0, Math.min(markers.size() - 1, index));
            markers.remove(index);
            refreshMarkers(activeIndex, animate);
        }
    }

    public void removeAllMarkers(boolean animate) {
        // Removes from the end, one marker at a time, and refreshes after each removal.
        while (markers.size() > 0) {
            removeMarker(Integer.MAX_VALUE, animate);
        }
    }

    public void setActiveMarker(int index) {
        activeIndex = index;
        // Changing the active marker always animates.
        refreshMarkers(activeIndex, true);
    }

    public static class MarkerStyle {
        /**
         * Drawable resource ids for the inactive and active states, passed to each inflated
         * marker.
         */
        int normalDrawable = R.drawable.qd;
        int activeDrawable = R.drawable.qe;

        public MarkerStyle() {}

        public MarkerStyle(int normalDrawable, int activeDrawable) {
            this.normalDrawable = normalDrawable;
            this.activeDrawable = activeDrawable;
        }
    }
}
