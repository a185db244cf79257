/*
 * Supplies a header cell inflated from a layout, with nothing bound per item. Its only per-cell
 * work happens when the holder is attached to the window, where its layout params are adjusted if
 * the grid is a staggered one.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Delegate for the header.
 */
public class SelfieHeaderDelegate extends ItemDelegate<MediaItem> {

    private int viewType;

    public SelfieHeaderDelegate(int viewType) {
        this.viewType = viewType;
    }

    @Override
    protected boolean isForViewType(MediaItem item) {
        return item.isFrame();
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item_selfie_header, parent, false);

        return new SelfieHeaderViewHolder(view);
    }

    @Override
    protected void bindViewHolder(MediaItem item, RecyclerView.ViewHolder holder, List<Object> payloads, boolean selectionEnabled, boolean multiSelectMode) {

    }

    @Override
    public int getViewType(MediaItem item) {
        return viewType;
    }

    @Override
    protected void onViewAttached(RecyclerView.ViewHolder holder) {
        // Keeps the base class's attach handling, and runs it before the span change.
        super.onViewAttached(holder);

        // let the header at the first position span all columns
        final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // The instanceof check keeps other layout managers, whose params are a different class,
        // away from the cast. getLayoutPosition gives the position as of the latest layout pass.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams && holder.getLayoutPosition() == 0) {
            StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
            sglp.setFullSpan(true);
        }
    }

    class SelfieHeaderViewHolder extends RecyclerView.ViewHolder {

        public SelfieHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
