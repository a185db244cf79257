/*
 * Supplies an empty spacer cell whose height is fixed from the screen size; there is no item data
 * to bind.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BlankSpaceDelegate extends ItemDelegate<MediaItem> {

    private int viewType;

    public BlankSpaceDelegate(int viewType) {
        this.viewType = viewType;
    }

    @Override
    protected boolean isForViewType(MediaItem item) {
        return item.isFrame();
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new BlankSpaceViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_item_bottom_blank_space, parent, false));
    }

    @Override
    protected void bindViewHolder(MediaItem item, RecyclerView.ViewHolder holder,
                                  List<Object> payloads, boolean selectionEnabled, boolean multiSelectMode) {

    }

    @Override
    public int getViewType(MediaItem item) {
        return viewType;
    }

    class BlankSpaceViewHolder extends RecyclerView.ViewHolder {

        BlankSpaceViewHolder(View itemView) {
            super(itemView);
            // The layout params exist because the view was inflated against the parent. On a
            // 1080x1920 screen the height is 1920 * 0.04 + 1080 * 0.15 = 76.8 + 162 = 238.8,
            // truncated to 238 pixels.
            itemView.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight() * 0.04 + ScreenUtils.getScreenWidth() * 0.15);
        }
    }


}
