package com.priledor.style.picscollage;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The thin even gap (1dp on each side, 2dp between items) of the staggered theme grid. */
public class StaggeredSpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = DisplayUtils.dpToPx(1);
        outRect.set(half, half, half, half);
    }
}
