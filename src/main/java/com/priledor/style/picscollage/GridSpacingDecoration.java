/*
 * Gives grid items even gaps by deriving each item's left and right offsets from its column. With
 * includeEdge, adapter item 0 is treated as a header outside the grid: it gets only a bottom gap,
 * and the remaining items are renumbered from zero.
 */
package com.priledor.style.picscollage;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private boolean vertical;

    public GridSpacingDecoration(int spanCount, int spacing, boolean vertical, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.vertical = vertical;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (includeEdge) {
            if (position == 0) {
                outRect.bottom = spacing;
                return;
            }
            position--;
        }
        int column = position % spanCount;

        if (vertical) {
            // Example with spanCount 3 and spacing 12: columns 0, 1, 2 get left 12, 8, 4 and right
            // 4, 8, 12. Each inner gap is then 4+8=12, and both outer edges are also 12.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Outer edges get no gap here: spanCount 3 and spacing 12 give left 0, 4, 8 and right
            // 8, 4, 0, so the inner gaps are 8+4=12. Top spacing starts at the second row.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
