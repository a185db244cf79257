package com.belbera.zodiac.launcher.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A LinearLayoutManager that survives an adapter changed without notice during layout
 * (RecyclerView's "Inconsistency detected" IndexOutOfBoundsException): that pass is skipped and
 * the next one lays the new data out.
 */
public class SafeLinearLayoutManager extends LinearLayoutManager {

    public SafeLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            com.priledor.style.picscollage.Logger.w("SafeLinearLayoutManager", "Layout skipped: " + e);
        }
    }
}
