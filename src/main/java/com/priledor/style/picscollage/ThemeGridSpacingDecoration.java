/*
 * Sets per-item spacing for a staggered grid. Only recommendation cells get horizontal and bottom
 * gaps, and those gaps depend on the cell's column. Every other item type gets no offsets at all.
 */
package com.priledor.style.picscollage;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class ThemeGridSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        StaggeredGridLayoutManager.LayoutParams lp =
                (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        // This is the column inside the span layout, not the adapter position.
        int position = lp.getSpanIndex();
        StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) parent.getLayoutManager();
        int spanCount = manager.getSpanCount();

        // These defaults only survive for recommendation cells; every other branch below zeroes
        // all three values.
        int bottom = DisplayUtils.dpToPx(13.0F);
        int left = DisplayUtils.dpToPx(8.0F);
        int right = DisplayUtils.dpToPx(4.0F);
        if (view instanceof ThemeRecommendItemView) {
            // With 3 spans, column 0 gets 8dp left and 4dp right, column 2 gets 4dp left and 8dp
            // right, and column 1 gets 4dp on each side. The outer edges get 8dp, and neighbouring
            // cells add up to 8dp between them.
            if (position == 0) {
                left = DisplayUtils.dpToPx(8.0F);
                right = DisplayUtils.dpToPx(4.0F);
            } else if (position == spanCount - 1) {
                left = DisplayUtils.dpToPx(4.0F);
                right = DisplayUtils.dpToPx(8.0F);
            } else {
                left = DisplayUtils.dpToPx(4.0F);
                right = DisplayUtils.dpToPx(4.0F);
            }
        } else if (view instanceof ThemePreviewItemView) {
            left = 0;
            right = 0;
            bottom = 0;
        } else if (view instanceof DividerItemView) {
            left = 0;
            right = 0;
            bottom = 0;
        } else {
            left = 0;
            right = 0;
            bottom = 0;
        }

        outRect.left = left;
        outRect.right = right;
        // The top offset is always zero, so the vertical gap comes only from the 13dp bottom of
        // recommendation cells.
        outRect.top = 0;
        outRect.bottom = bottom;
    }
}
