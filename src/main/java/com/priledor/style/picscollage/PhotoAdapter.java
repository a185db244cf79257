/*
 * Binds link-type entries of a media list as square photo thumbnails: the delegate claims items
 * whose isLink() is true, inflates the photo layout sized to PhotoGridAdapter.thumbSize, and loads
 * the item's ad URL with Glide. Selection visuals depend on two flags passed in at bind time,
 * multi-select state and private-select mode. Taps and long presses on a cell go to the listeners
 * set through the two setters, along with the cell's adapter position.
 */
package com.priledor.style.picscollage;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public final class PhotoAdapter extends ItemDelegate<MediaItem> {

    private static final Drawable placeholderDrawable = new ColorDrawable(Color.parseColor("#ffadadad"));

    private OnItemClickListener itemClickListener;

    private OnItemLongClickListener itemLongClickListener;

    @Override
    protected boolean isForViewType(MediaItem mediaItem) {
        return mediaItem.isLink();
    }

    /** A photo takes one cell of the grid (the grids use this as the span size). */
    @Override
    public int getViewType(MediaItem item) {
        return 1;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new PhotoHolder(LayoutInflater.from(parent.getContext())
                .inflate(AppResources2.LayoutRes.album_item_photo, parent, false));
    }

    @Override
    protected void onBindViewHolder(MediaItem mediaItem, RecyclerView.ViewHolder holder, List<Object> payloads, boolean multiSelectState, boolean privateSelectMode) {
        PhotoHolder photoHolder = ((PhotoHolder) holder);
        String url = mediaItem.getAdUrl();

        // Loads with the application context, so the Glide request is not bound to the lifecycle
        // of the hosting screen.
        Glide.with(BaseApplication.getContext())
                .load(url)
                .into(((PhotoHolder) holder).contentImage);

        // In multi-select mode every cell shows a select icon, a checked one with the mask when
        // selected and an empty circle otherwise; in private-select mode only selected cells show
        // the check and mask; in any other case both are hidden. Each branch sets the visibility
        // of both views, so a recycled holder keeps no state from its previous item.
        if (multiSelectState) {
            photoHolder.selectIcon.setVisibility(View.VISIBLE);
            if (mediaItem.selected) {
                photoHolder.selectIcon.setImageResource(AppResources2.DrawableRes.ic_check_circle_blue_24dp);
                photoHolder.maskView.setVisibility(View.VISIBLE);
            } else {
                photoHolder.selectIcon.setImageResource(AppResources2.DrawableRes.ic_radio_button_unchecked_white_24dp);
                photoHolder.maskView.setVisibility(View.GONE);
            }
        } else if (privateSelectMode) {
            if (mediaItem.selected) {
                photoHolder.selectIcon.setImageResource(AppResources2.DrawableRes.ic_check_circle_blue_24dp);
                photoHolder.selectIcon.setVisibility(View.VISIBLE);
                photoHolder.maskView.setVisibility(View.VISIBLE);
            } else {
                photoHolder.selectIcon.setVisibility(View.GONE);
                photoHolder.maskView.setVisibility(View.GONE);
            }
        } else {
            photoHolder.selectIcon.setVisibility(View.GONE);
            photoHolder.maskView.setVisibility(View.GONE);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * The holder is its own click and long-click listener; the position comes from
     * getAdapterPosition at click time, so it follows later inserts and removals and is -1
     * (NO_POSITION) while the item is being removed.
     */
    class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView contentImage;
        private ImageView selectIcon;
        private View maskView;

        private ImageView videoIcon;

        PhotoHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // Forces a square cell of thumbSize on both sides, overriding the size in the layout
            // file.
            itemView.getLayoutParams().width = PhotoGridAdapter.thumbSize;
            itemView.getLayoutParams().height = PhotoGridAdapter.thumbSize;

            contentImage = (ImageView) itemView.findViewById(AppResources2.IdRes.iv_album_content_image);
            selectIcon = (ImageView) itemView.findViewById(AppResources2.IdRes.iv_photo_select);
            maskView = itemView.findViewById(AppResources2.IdRes.v_mask);

            videoIcon = (ImageView) itemView.findViewById(AppResources2.IdRes.iv_video);
            // The video badge gets half the thumbnail size, e.g. a 200 px cell gives a 100 px
            // badge, and it starts hidden; binding never shows it.
            videoIcon.getLayoutParams().width = PhotoGridAdapter.thumbSize / 2;
            videoIcon.getLayoutParams().height = PhotoGridAdapter.thumbSize / 2;
            videoIcon.requestLayout();
            videoIcon.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // A tap with no listener set is ignored.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // Returns true even with no listener, so the long press is consumed and no normal
            // click follows it.
            return true;
        }
    }
}
