/*
 * Sets grid item offsets so every column of a spanCount-wide grid ends up the same width with
 * equal gaps between columns. It does this by splitting each item's share of the horizontal
 * spacing between its left and right sides. Vertical offsets are a fixed amount slightly smaller
 * than the spacing, and only the first row keeps a top offset.
 */
package com.priledor.style.picscollage;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AlbumGridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int halfSpacing;
    private int spanCount;
    private int[][] offsets;
    private int bottomSpacing;

    public AlbumGridSpacingDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        // Each item's combined left plus right offset, equal for all columns so they get equal
        // width. Example: spacing 12 and spanCount 3 give 24 / 3 = 8.
        halfSpacing = (spanCount - 1) * spacing / spanCount;
        offsets = new int[spanCount][2];
        bottomSpacing = this.spacing - ScreenUtils2.dpToPx(1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        int top = bottomSpacing;
        int bottom = bottomSpacing;
        int column = position % spanCount;
        if (column == 0) {
            offsets[column][0] = 0;
            offsets[column][1] = halfSpacing;
        } else if (column == spanCount - 1) {
            offsets[column][0] = halfSpacing;
            offsets[column][1] = 0;
        } else {
            // A middle column takes what its left neighbour's stored right offset leaves of the
            // gap. With spacing 12 and three columns, column 0 is (0, 8), column 1 is (12 - 8, 8 -
            // 4) = (4, 4) and column 2 is (8, 0), so each gap totals 12.
            offsets[column][0] = spacing - offsets[column - 1][1];
            offsets[column][1] = halfSpacing - offsets[column][0];
        }
        int left = offsets[column][0];
        int right = offsets[column][1];

        // only the first row keeps a top offset
        if (position >= spanCount) {
            top = 0;
        }
        if (!AlbumShortcutHelper.isSupported()) {
            outRect.set(left, top, right, bottom);
        } else if (position == parent.getAdapter().getItemCount() - 1) {
            outRect.set(left, top, right, ScreenUtils2.dpToPx(85));
        } else {
            outRect.set(left, top, right, bottom);
        }
    }
}
