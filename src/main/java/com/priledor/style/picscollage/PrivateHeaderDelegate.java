/*
 * Supplies a header cell with nothing bound per item; its inner layout starts PrivateHelpActivity
 * when tapped, and that handler is attached once when the holder is created.
 */
package com.priledor.style.picscollage;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantavel.colorcam.album.activity.PrivateHelpActivity;

import java.util.List;

public class PrivateHeaderDelegate extends ItemDelegate<MediaItem> {

    private int viewType;

    public PrivateHeaderDelegate(int viewType) {
        this.viewType = viewType;
    }

    @Override
    protected boolean isForViewType(MediaItem item) {
        return item.isSticker();
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item_private_header, parent, false);
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.private_album_header_layout);
        // The handler ignores which item the cell shows, so every tap starts the same screen.
        layout.setOnClickListener((v) -> {
            final Intent intent = new Intent();
            intent.setClass(AppContext.getContext(), PrivateHelpActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity; setting it lets the start go through AppContext.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        });

        return new PrivateHeaderViewHolder(view);
    }

    @Override
    protected void bindViewHolder(MediaItem item, RecyclerView.ViewHolder holder, List<Object> payloads, boolean selectionEnabled, boolean multiSelectMode) {

    }

    @Override
    public int getViewType(MediaItem item) {
        // Returns the constructor value for every item.
        return viewType;
    }

    class PrivateHeaderViewHolder extends RecyclerView.ViewHolder {

        PrivateHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
