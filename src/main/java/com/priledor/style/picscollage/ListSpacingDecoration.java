package com.priledor.style.picscollage;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Vertical list spacing: a gap of the given size above every item. */
public class ListSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ListSpacingDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, space, 0, 0);
    }
}
