/*
 * Shows the albums held by the AlbumManager singleton in a RecyclerView grid, with an optional
 * placeholder slot that renders the shared ad view, and tracks a multi-selection. AlbumItemList
 * maps each adapter position to an album key at lookup time and shifts positions past the
 * placeholder by one. It keeps the selection as a list of AlbumItem values compared with equals,
 * because every lookup builds a new AlbumItem. Taps go from AlbumViewHolder to this adapter, which
 * updates the selection in selection mode and then forwards the tap to the outer listeners.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.keyboardutils.nativeads.KCNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener, OnItemLongClickListener {

    private boolean selectionMode;
    private AlbumItemList items = new AlbumItemList();
    /**
     * Grid cell size plus one dp in pixels; the holder uses it for the item width and for the
     * square cover image and mask.
     */
    private final int thumbnailSize = AlbumGridFragment.itemSize + ScreenUtils2.dpToPx(1f);
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private KCNativeAdView adView;

    @Override
    public int getItemViewType(int position) {
        // Type 2 is the placeholder slot and type 1 an album; positions at or past the count fall
        // back to 1.
        return (items != null && position < items.getCount() && items.getItemAt(position).placeholder) ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(AppResources2.LayoutRes.album_item_album, parent, false);
            holder = new AlbumViewHolder(itemView);
        } else {
            // The placeholder row wraps the single shared adView in an anonymous subclass, because
            // RecyclerView.ViewHolder is abstract.
            holder = new RecyclerView.ViewHolder(adView) {
            };
        }

        return holder;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Leaving selection mode drops the whole selection, while entering it keeps what is there;
     * nothing is redrawn here, so the caller must notify.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!this.selectionMode) {
            items.resetSelection();
        }
    }

    public List<AlbumItem> getSelectedItems() {
        return items.getSelectedItems();
    }

    @Override
    public void onItemClick(View v, int position) {
        AlbumItem item = items.getItemAt(position);
        // In selection mode a tap toggles the item, and the outer listener is called afterwards in
        // both modes, so it already sees the updated selection.
        if (selectionMode) {
            items.toggleSelection(item);
        }

        if (clickListener != null) {
            clickListener.onItemClick(v, position);
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {
        AlbumItem item = items.getItemAt(position);
        // A long press only ever adds the item, even outside selection mode; select ignores an
        // item that is already selected.
        items.select(item);

        if (longClickListener != null) {
            longClickListener.onItemLongClick(v, position);
        }
    }

    public void clearSelection() {
        // Outside selection mode this does nothing.
        if (selectionMode) {
            items.clearSelected();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder holders are left unbound.
        if (getItemViewType(position) == 1) {
            AlbumItem item = items.getItemAt(position);
            AlbumViewHolder viewHolder = (AlbumViewHolder) holder;

            viewHolder.bindAlbum(item);
            // Listeners are set again on every bind because holders are recycled across positions.
            viewHolder.setClickListener(this);
            viewHolder.setLongClickListener(this);

            if (selectionMode) {
                viewHolder.selectIcon.setVisibility(View.VISIBLE);
                // The lookup goes through AlbumItem.equals, so the freshly built item matches a
                // selected one with the same album key.
                if (items.getSelectedItems().contains(item)) {
                    viewHolder.selectIcon.setImageResource(AppResources2.DrawableRes.ic_check_circle_blue_24dp);
                    viewHolder.maskView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.selectIcon.setImageResource(AppResources2.DrawableRes.ic_radio_button_unchecked_white_24dp);
                    viewHolder.maskView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.selectIcon.setVisibility(View.GONE);
                viewHolder.maskView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return items.getCount();
    }

    @Override
    public long getItemId(int position) {
        AlbumItem item = items.getItemAt(position);

        // The id is the media info id; placeholders and albums without media info both give 0.
        return item == null ? 0 : item.getId();
    }

    public AlbumItem getAlbumItem(int position) {
        return items.getItemAt(position);
    }

    /**
     * The range is inclusive and is ignored if either end is out of bounds. When set is false each
     * item is toggled, not cleared, and the loop returns as soon as the selection is empty,
     * without notifying. For example, with range 2..4 and only 2 and 3 selected, toggling 2 leaves
     * {3} and toggling 3 leaves {}, so it returns with 4 untouched. When set is true, all items
     * are selected and 4 - 2 + 1 = 3 rows are refreshed.
     */
    public void setRangeSelected(int positionStart, int positionEnd, boolean set) {
        if (positionStart >= 0 && positionEnd < getItemCount()) {
            if (!set) {
                for (int i = positionStart; i <= positionEnd; i++) {
                    AlbumItem item = getAlbumItem(i);
                    items.toggleSelection(item);
                    if (items.selectedItems.size() < 1) {
                        return;
                    }
                }
            } else {
                for (int i = positionStart; i <= positionEnd; i++) {
                    AlbumItem item = getAlbumItem(i);
                    items.select(item);
                }
            }
            notifyItemRangeChanged(positionStart, positionEnd - positionStart + 1);
        }
    }

    /**
     * Either the placeholder (no key) or an album identified by its key.
     */
    public static class AlbumItem {
        private boolean placeholder;
        private String albumKey;

        @Override
        public boolean equals(Object obj) {
            // Any two placeholders are equal, two albums are equal when their keys match, and a
            // placeholder never equals an album.
            if (obj instanceof AlbumItem) {
                if (((AlbumItem) obj).placeholder && placeholder) {
                    return true;
                }
                if (!((AlbumItem) obj).placeholder && !placeholder) {
                    return ((AlbumItem) obj).albumKey.equals(albumKey);
                }
            }
            return false;
        }

        private static AlbumItem createPlaceholder() {
            AlbumItem item = new AlbumItem();
            item.placeholder = true;
            return item;
        }

        private static AlbumItem fromKey(String key) {
            AlbumItem item = new AlbumItem();
            item.albumKey = key;
            return item;
        }

        public String getAlbumKey() {
            return albumKey;
        }

        private long getId() {
            // Returns 0 for the placeholder or when the manager has no media info for the key;
            // otherwise it returns that media's id.
            return placeholder || AlbumManager.getInstance().getMediaInfo(albumKey) == null ? 0 : AlbumManager.getInstance().getMediaInfo(albumKey).id;
        }

    }

    /**
     * Stores no album list of its own: counts and keys are read from AlbumManager on each call, so
     * they follow the manager's current data.
     */
    class AlbumItemList {
        List<AlbumItem> selectedItems = new ArrayList<>();
        /**
         * -1 means there is no placeholder slot.
         */
        int placeholderPosition = -1;

        private AlbumItemList() {
        }

        AlbumItem getItemAt(int position) {
            // With the placeholder at 3, position 3 gives the placeholder, position 5 reads album
            // index 4, and position 2 reads index 2.
            if (placeholderPosition != -1 && position == placeholderPosition) {
                return AlbumItem.createPlaceholder();
            } else {
                // Positions after the placeholder are shifted by one
                int actualPosition = (placeholderPosition != -1 && position > placeholderPosition) ?
                        position - 1 : position;
                return AlbumItem.fromKey(AlbumManager.getInstance().getAlbumKeyAt(actualPosition));
            }
        }

        void toggleSelection(AlbumItem item) {
            if (selectedItems.contains(item)) {
                deselect(item);
            } else {
                select(item);
            }
        }

        void select(AlbumItem item) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        }

        void deselect(AlbumItem item) {
            selectedItems.remove(item);
        }

        void clearSelected() {
            selectedItems.clear();
        }

        /**
         * Same effect as clearSelected.
         */
        void resetSelection() {
            selectedItems.clear();
        }

        List<AlbumItem> getSelectedItems() {
            // Returns the live list rather than a copy, so callers see later selection changes.
            return selectedItems;
        }

        int getCount() {
            int albumCount = AlbumManager.getInstance().getAlbumCount();
            int placeholderCount = placeholderPosition == -1 ? 0 : 1;
            // For example, 10 albums with a placeholder give 11 rows.
            return albumCount + placeholderCount;
        }

    }

    class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Media id of the cover currently shown; it starts at 0, and rebinding the same album
         * skips reloading the thumbnail.
         */
        private int albumId;
        private TextView countText;
        private OnItemClickListener clickListener;
        private OnItemLongClickListener longClickListener;
        private ImageView selectIcon;
        private ImageView coverImage;
        private TextView nameText;
        private View maskView;

        AlbumViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            // The item width and the cover and mask sizes are all set to thumbnailSize, so every
            // cell is a thumbnailSize square.
            view.getLayoutParams().width = thumbnailSize;

            coverImage = (ImageView) view.findViewById(AppResources2.IdRes.iv_album_content_image);
            coverImage.getLayoutParams().width = thumbnailSize;
            coverImage.getLayoutParams().height = thumbnailSize;
            coverImage.requestLayout();

            selectIcon = (ImageView) view.findViewById(AppResources2.IdRes.iv_select);

            maskView = view.findViewById(AppResources2.IdRes.v_mask);
            maskView.getLayoutParams().width = thumbnailSize;
            maskView.getLayoutParams().height = thumbnailSize;

            nameText = (TextView) view.findViewById(AppResources2.IdRes.tv_album_name);
            countText = (TextView) view.findViewById(AppResources2.IdRes.tv_photo_count);
        }

        public void bindAlbum(AlbumItem item) {
            if (!item.placeholder) {
                AlbumManager.MediaInfo media = AlbumManager.getInstance().getMediaInfo(item.albumKey);
                // The old drawable is cleared before loading, so a recycled cell does not show the
                // previous album's cover while the new one loads.
                if (media != null && albumId != media.id) {
                    albumId = media.id;
                    coverImage.setImageDrawable(null);
                    AlbumThumbnailLoader.getInstance().displayThumbnail(coverImage, media.path, media.orientation, media.type, thumbnailSize, thumbnailSize);
                }
                nameText.setText(AlbumManager.getInstance().getAlbumName(item.albumKey));
                // The photo count is shown in parentheses, for example "(12)".
                countText.setText("(" + AlbumManager.getInstance().getCount(item.albumKey) + ")");
            }
        }

        void setClickListener(OnItemClickListener listener) {
            clickListener = listener;
        }

        void setLongClickListener(OnItemLongClickListener listener) {
            longClickListener = listener;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is NO_POSITION (-1) while the item is being removed; such a tap
            // is ignored.
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                longClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // Returning true consumes the long press, so a normal click does not also fire on
            // release.
            return true;
        }
    }
}
