package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantavel.colorcam.sticker.StickerGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip in which position 0 is the store button and each later position shows one
 * sticker group, at group index position - 1. selectedPosition holds the highlighted cell in
 * adapter positions. A group cell becomes clickable only after its preview finishes loading,
 * through GroupImageListener; the click reports the group and moves the highlight. The selectable
 * flag gates clicks on both the store cell and the group cells.
 */
public class StickerGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int STORE_VIEW_TYPE = 100;

    private List<StickerGroup> groups = new ArrayList<>();

    /**
     * In adapter positions; 0 means the store, that is, no group selected.
     */
    private int selectedPosition = 0;
    private OnGroupActionListener listener;
    private boolean selectable = true;
    private ImageOptions options;

    class GroupImageListener implements ImageLoadingListener {
        StickerGroup group;
        int position;

        GroupImageListener(StickerGroup group, int position) {
            this.group = group;
            this.position = position;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // Removes the previous click action while the new preview loads.
            view.setOnClickListener(null);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (view != null) {
                view.setOnClickListener(v -> {
                    if (selectable) {
                        if (listener != null && position > 0) {
                            // Adapter position p maps to group p - 1; the listener is told before
                            // the highlight moves.
                            listener.onGroupSelected(groups.get(position - 1));
                        }
                        // Both the old and the new cell are rebound so the highlight moves.
                        int previous = selectedPosition;
                        selectedPosition = position;
                        notifyItemChanged(selectedPosition);
                        notifyItemChanged(previous);
                    }
                });
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    public interface OnGroupActionListener {
        void onStoreClick();

        void onGroupSelected(StickerGroup group);
    }

    public void setGroups(List<StickerGroup> groups) {
        this.groups = groups;
        // Group cells are 1..size, so a value equal to size is still valid. For example, with 5
        // selected and a new list of 3 groups, 5 > 3 resets the selection to the store.
        if (selectedPosition > groups.size()) {
            selectedPosition = 0;
        }
        notifyDataSetChanged();
    }

    public void setSelectedGroup(StickerGroup group) {
        if (group != null) {
            int previousPosition = selectedPosition;
            if (groups.contains(group)) {
                // Group index 0 maps to adapter position 1.
                selectedPosition = groups.indexOf(group) + 1; //First item is the store
                notifyItemChanged(selectedPosition);
                notifyItemChanged(previousPosition);
            } else {
                // A group missing from the list selects the first group cell.
                selectedPosition = 1;
            }

            notifyItemChanged(selectedPosition);
            notifyItemChanged(previousPosition);
        }
    }

    public StickerGroupAdapter(List<StickerGroup> groups, OnGroupActionListener listener, int groupIconRes) {
        this.groups = groups;
        this.listener = listener;

        // The group icon resource is shown as a vector drawable while each preview loads.
        options = new ImageOptions.ImageOptionsBuilder()
                .cacheInMemory(true)
                .showImageOnLoading(VectorDrawableUtils.createVectorDrawable(BaseApplication.getContext(), groupIconRes))
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == STORE_VIEW_TYPE) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(
                    AppResources2.LayoutRes.sticker_store_item, parent, false);
            // Cells are a fifth and a half of the screen wide, for example 1080 / 5.5 = 196 px
            // after the cast; the height of -1 is MATCH_PARENT.
            int width = (int) (parent.getContext().getResources().getDisplayMetrics().widthPixels / 5.5f);
            view.setLayoutParams(new LinearLayout.LayoutParams(width, -1));
            StoreViewHolder storeViewHolder = new StoreViewHolder(view);
            holder = storeViewHolder;

            storeViewHolder.storeImage.setOnClickListener(v -> {
                if (listener != null && selectable) {
                    listener.onStoreClick();
                    // Marks the store as read and rebinds position 0 so its new mark hides.
                    AdConfig.getInstance().markRead(AdConfig.STORE_KEY);
                    notifyItemChanged(0);
                }
            });


        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(
                    AppResources2.LayoutRes.edit_stickergroup_item, parent, false);
            int width = (int) (parent.getContext().getResources().getDisplayMetrics().widthPixels / 5.5f);
            view.setLayoutParams(new RecyclerView.LayoutParams(width, -1));
            holder = new GroupViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Group cells use the default type.
        return position == 0 ? STORE_VIEW_TYPE : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            ImageView newMarkImage = ((StoreViewHolder) holder).newMarkImage;
            if (AdConfig.getInstance().isNewMark(AdConfig.STORE_KEY)) {
                newMarkImage.setVisibility(View.VISIBLE);
            } else {
                newMarkImage.setVisibility(View.INVISIBLE);
            }

        } else {
            // Only the cell at selectedPosition shows the selection background.
            if (selectedPosition == position) {
                ((GroupViewHolder) holder).editBackground.setVisibility(View.VISIBLE);
            } else {
                ((GroupViewHolder) holder).editBackground.setVisibility(View.INVISIBLE);
            }

            StickerGroup group = groups.get(position - 1);

            UriImageLoader.getInstance().displayImage(
                    group.getPreviewUrl(),
                    new ImageViewAware(((GroupViewHolder) holder).stickerImage),
                    options,
                    new GroupImageListener(group, position)
            );

            // The unlock badge uses the same condition that triggers the reward dialog in the
            // sticker grid.
            if (group.isNewBadge() && RewardManager.isUnlockable(group.getDisplayName())) {
                ((GroupViewHolder) holder).rewardUnlockImage.setVisibility(View.VISIBLE);
            } else {
                ((GroupViewHolder) holder).rewardUnlockImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return groups.size() + 1; //For the store
    }

    public StickerGroup getSelectedGroup() {
        // Returns null while the store (position 0) is selected.
        return selectedPosition > 0 ? groups.get(selectedPosition - 1) : null;
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        ImageView stickerImage;
        ImageView editBackground;
        ImageView rewardUnlockImage;

        GroupViewHolder(View itemView) {
            super(itemView);
            stickerImage = (ImageView) itemView.findViewById(
                    AppResources2.IdRes.sticker_iv);
            editBackground = (ImageView) itemView.findViewById(
                    AppResources2.IdRes.sticker_edit_bg);
            rewardUnlockImage = (ImageView) itemView.findViewById(
                    AppResources2.IdRes.reward_unlock_iv);
        }
    }

    class StoreViewHolder extends RecyclerView.ViewHolder {
        ImageView storeImage;
        ImageView newMarkImage;

        StoreViewHolder(View itemView) {
            super(itemView);
            storeImage = (ImageView) itemView.findViewById(
                    AppResources2.IdRes.sticker_store_iv);
            newMarkImage = (ImageView) itemView.findViewById(
                    AppResources2.IdRes.sticker_store_new_mark_iv);
        }
    }


}
