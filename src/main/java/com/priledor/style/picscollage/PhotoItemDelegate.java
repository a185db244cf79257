/*
 * Creates and binds grid cells for photo and video items. Each cell loads its image through
 * ImageLoader or Glide, shows a video badge, and draws a selection icon and mask from the
 * adapter's selection flags. Clicks and long clicks on a cell go, with its adapter position, to
 * the listeners handed over on each bind. squareCells decides whether cells keep a fixed thumbnail
 * request or take their height from the media's aspect ratio, and holders read it both at creation
 * and at bind time.
 */
package com.priledor.style.picscollage;

import com.priledor.style.picscollage.AlbumManager.MediaInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public final class PhotoItemDelegate extends ItemDelegate<MediaItem> {

    /**
     * One drawable instance is shared by all cells as the image shown until loading finishes.
     */
    private static final Drawable placeholderDrawable = new ColorDrawable(Color.parseColor("#ffadadad"));

    private static final int gridSpacing =
            (int) AppContext.getContext().getResources().getDimension(R.dimen.album_grid_item_spacing);
    /**
     * gridSpacing / 2 is integer division, so the value is already truncated before Math.round; a
     * spacing of 5 gives 2.
     */
    private static final int halfGridSpacing = Math.round(gridSpacing / 2);

    /**
     * Two columns minus four half-spacings: a 1080-pixel screen with spacing 8 (half 4) gives
     * (1080 - 16) / 2 = 532.
     */
    private int itemWidth = (ScreenUtils.getScreenWidth() - halfGridSpacing * 4) / 2;

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    private boolean squareCells;

    @Override
    protected boolean isForViewType(MediaItem item) {
        return item.isPhoto();
    }

    /** A photo takes one cell of the grid (the grids use this as the span size). */
    @Override
    public int getViewType(MediaItem item) {
        return 1;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        PhotoViewHolder viewHolder =
                new PhotoViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.album_item_photo, parent, false));
        return viewHolder;
    }

    @Override
    protected void bindViewHolder(MediaItem item, RecyclerView.ViewHolder viewHolder, List<Object> payloads, boolean selectionEnabled, boolean multiSelectMode) {
        MediaInfo info = item.getSource();
        PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
        holder.bindMedia(info);
        // Listeners are pushed on every bind, so a recycled holder always carries this delegate's
        // current ones.
        holder.setClickListener(clickListener);
        holder.setLongClickListener(longClickListener);
        // With selection enabled the icon is always shown, as a check or an empty circle; in
        // multi-select mode only selected items show the check; otherwise the icon and mask stay
        // hidden.
        if (selectionEnabled) {
            holder.selectionIcon.setVisibility(View.VISIBLE);
            if (item.selected) {
                holder.selectionIcon.setImageResource(R.drawable.ic_check_circle_blue_24dp);
                holder.selectionMask.setVisibility(View.VISIBLE);
            } else {
                holder.selectionIcon.setImageResource(R.drawable.ic_radio_button_unchecked_white_24dp);
                holder.selectionMask.setVisibility(View.GONE);
            }
        } else if (multiSelectMode) {
            if (item.selected) {
                holder.selectionIcon.setImageResource(R.drawable.ic_check_circle_blue_24dp);
                holder.selectionIcon.setVisibility(View.VISIBLE);
                holder.selectionMask.setVisibility(View.VISIBLE);
            } else {
                holder.selectionIcon.setVisibility(View.GONE);
                holder.selectionMask.setVisibility(View.GONE);
            }
        } else {
            holder.selectionIcon.setVisibility(View.GONE);
            holder.selectionMask.setVisibility(View.GONE);
        }
        if (info.isVideo) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }
    }

    public void setClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public void setSquareCells(boolean squareCells) {
        this.squareCells = squareCells;
    }

    /**
     * Inner class, so it reads the delegate's squareCells and itemWidth directly; setSquareCells
     * must come before holders are created for the video badge sizing to take effect.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private ImageView imageView;
        private ImageView selectionIcon;
        private View selectionMask;
        private ImageView videoIcon;

        private OnItemClickListener clickListener;
        private OnItemLongClickListener longClickListener;

        private int boundMediaId;

        PhotoViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            imageView = (ImageView) view.findViewById(R.id.iv_album_content_image);
            selectionIcon = (ImageView) view.findViewById(R.id.iv_photo_select);
            selectionMask = view.findViewById(R.id.v_mask);
            videoIcon = (ImageView) view.findViewById(R.id.iv_video);
            // With squareCells set, the video badge is a quarter of the cell width: 133 pixels
            // when the width is 532.
            if (squareCells) {
                videoIcon.getLayoutParams().width = itemWidth / 4;
                videoIcon.getLayoutParams().height = itemWidth / 4;
            }
        }

        public void bindMedia(final MediaInfo info) {
            // Rebinding the same media id does nothing, so a holder that already shows that item
            // skips a reload.
            if (boundMediaId != info.id) {
                if (!squareCells) {
                    boundMediaId = info.id;
                    imageView.setImageDrawable(placeholderDrawable);
                    String url = info.getPath();
                    // Non-video media with a thumbnail is requested at half of
                    // PhotoGridAdapter.thumbSize per side; anything else is requested at 300 by
                    // 300.
                    if (info.hasThumbnail && !info.isVideo) {
                        ImageLoader.getInstance().load(imageView, url, info.isVideo, true,
                                info.orientation, PhotoGridAdapter.thumbSize / 2, PhotoGridAdapter.thumbSize / 2);
                    } else {
                        ImageLoader.getInstance().load(imageView, url, info.isVideo, false,
                                info.orientation, 300, 300);
                    }
                } else {
                    loadThumbnail(info);
                }
            }
        }

        private void loadThumbnail(final MediaInfo info) {
            int width = itemWidth;
            int height;
            // A zero width or height gives a square cell; otherwise the height keeps the media's
            // aspect ratio, so width 532 with 4000 by 3000 media gives 532 / 4000 * 3000 = 399.
            if (info.width == 0 || info.height == 0) {
                height = itemWidth;
            } else {
                height = (int) ((itemWidth * 1.0) / info.width * info.height);
            }

            imageView.getLayoutParams().height = height;
            imageView.getLayoutParams().width = width;
            imageView.setImageDrawable(placeholderDrawable);
            // The mask is sized like the image so the selection overlay covers it exactly.
            selectionMask.getLayoutParams().height = height;
            selectionMask.getLayoutParams().width = width;

            boundMediaId = info.id;
            String url = info.getPath();
            if (info.hasThumbnail && !info.isVideo) {
                ImageLoader.getInstance().load(imageView, url, info.isVideo, true,
                        info.orientation, PhotoGridAdapter.thumbSize / 2, PhotoGridAdapter.thumbSize / 2);
            } else {
                if (info.isVideo) {
                    // if can not get thumbnail, load by Glide
                    File videoFile = new File(url);
                    // Video paths are wrapped in a file Uri for Glide; still images pass the path
                    // string directly.
                    Glide.with(itemView.getContext()).load(Uri.fromFile(videoFile)).into(imageView);
                } else {
                    Glide.with(itemView.getContext()).load(url).into(imageView);
                }
            }
        }

        void setClickListener(OnItemClickListener listener) {
            clickListener = listener;
        }

        void setLongClickListener(OnItemLongClickListener longClickListener) {
            this.longClickListener = longClickListener;
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // The position is read at click time, so it follows the holder's current place in
                // the adapter; RecyclerView returns NO_POSITION (-1) when that position cannot be
                // worked out.
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (longClickListener != null) {
                longClickListener.onItemLongClick(view, getAdapterPosition());
            }
            // Returning true consumes the long press, so Android does not also deliver a click.
            return true;
        }
    }

}
