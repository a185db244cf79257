package com.priledor.style.picscollage;

import android.view.View;

/**
 * Keeps top and left offsets for a view and applies them to the view when they change.
 */
public class ViewOffsetHelper {

    private final View view;

    private int layoutTop;
    private int layoutLeft;
    private int topOffset;
    private int leftOffset;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    /**
     * Call this after every layout pass. It records the position layout gave the view and then
     * re-applies the stored offsets on top.
     */
    public void onViewLayout() {
        // Grab the original offset values
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();

        // Now offset them
        applyOffsets();
    }

    private void applyOffsets() {
        // This moves by the difference between the wanted and current offset. Example: layoutTop
        // 100, top 110, topOffset 25 gives a shift of 15, so top becomes 125.
        ViewClipUtil.offsetTopAndBottom(view, topOffset - (view.getTop() - layoutTop));
        ViewClipUtil.offsetLeftAndRight(view, leftOffset - (view.getLeft() - layoutLeft));
    }

    public boolean setTopOffset(int offset) {
        if (topOffset != offset) {
            topOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public boolean setLeftOffset(int offset) {
        if (leftOffset != offset) {
            leftOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public int getTopOffset() {
        return topOffset;
    }

    public int getLayoutTop() {
        return layoutTop;
    }

}
