/*
 * Renders text entries of a mixed media list as title rows: the delegate claims items whose
 * isText() is true, inflates the title layout, and puts the item's URL string into the title view.
 * It reports the view type given to its constructor for every item, whatever the item holds.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class AlbumTitleAdapter extends ItemDelegate<MediaItem> {

    private int viewType;

    public AlbumTitleAdapter(int viewType) {
        this.viewType = viewType;
    }

    @Override
    protected boolean isForViewType(MediaItem mediaItem) {
        return mediaItem.isText();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new TitleHolder(LayoutInflater.from(parent.getContext())
                .inflate(AppResources2.LayoutRes.album_item_title, parent, false));
    }

    @Override
    protected void onBindViewHolder(MediaItem mediaItem, RecyclerView.ViewHolder holder, List<Object> payloads, boolean multiSelectState, boolean privateSelectMode) {
        TitleHolder titleHolder = (TitleHolder) holder;
        // Only the getUrl() value is bound; no other field of the item reaches the row.
        titleHolder.titleView.setText(mediaItem.getUrl());
    }

    @Override
    public int getItemViewType(MediaItem mediaItem) {
        return viewType;
    }

    /**
     * Looks up the title and icon views once, when the holder is created, so binding does not
     * repeat findViewById.
     */
    class TitleHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView adIcon;

        TitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(AppResources2.IdRes.tv_title);
            adIcon = (ImageView) itemView.findViewById(AppResources2.IdRes.iv_ad_icon);
        }
    }
}
