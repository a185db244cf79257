package com.belbera.zodiac.launcher.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A GridLayoutManager that survives an adapter changed without notice during layout
 * (RecyclerView's "Inconsistency detected" IndexOutOfBoundsException): that pass is skipped and
 * the next one lays the new data out.
 */
public class SafeGridLayoutManager extends GridLayoutManager {

    public SafeGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            com.priledor.style.picscollage.Logger.w("SafeGridLayoutManager", "Layout skipped: " + e);
        }
    }
}
