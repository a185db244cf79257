/*
 * Drives the list of hot cards on the home screen. Each HotItem is bound to a card that shows its
 * icon, name and type tag, plus one of three actions: download, unlock or apply. A single
 * DownloadListener, registered per item by loadItems and removed by stopListening, turns download
 * events into partial rebinds by calling notifyItemChanged with a payload. For those payload
 * rebinds, onBindViewHolder only toggles the progress bar and the action views. Card taps open the
 * matching store screen, apply taps pass the payload to the apply listener, and download or unlock
 * taps go through ResourceUtils.handleEffectClick.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantavel.colorcam.engine.filter.FilterGroup;
import com.lantavel.colorcam.engine.filter.FilterInfo;
import com.lantavel.colorcam.livesticker.LiveSticker;
import com.lantavel.colorcam.sticker.StickerGroup;
import com.lantavel.colorcam.store.activity.StoreActivity;
import com.lantavel.colorcam.store.activity.StoreFilterDetailActivity;
import com.lantavel.colorcam.store.activity.StoreStickerDetailActivity;

import java.util.Collections;
import java.util.List;

class HotItemAdapter extends RecyclerView.Adapter {

    /**
     * The download listener treats positions in this list as adapter positions, so the list must
     * not change without a matching notify call.
     */
    private List<HotItem> items;
    private Activity activity;
    private HomeAdapter.RefreshListener downloadFinishListener;
    private HomeAdapter.ParcelableListener applyListener;
    private CompletionCallback closeListener;
    /**
     * Width used to size the cards in horizontal layout; see the view holder.
     */
    private int baseItemWidth;

    HotItemAdapter(Activity activity, List<HotItem> items, HomeAdapter.ParcelableListener applyListener,
                   HomeAdapter.RefreshListener downloadFinishListener, CompletionCallback closeListener, int baseItemWidth ) {
        this.items = items;
        this.activity = activity;
        this.downloadFinishListener = downloadFinishListener;
        this.applyListener = applyListener;
        this.closeListener = closeListener;
        this.baseItemWidth = baseItemWidth;
    }

    /**
     * Pairs a resource with an item when the names are equal and the folder maps to the material
     * type: Stickers to Sticker, lookupFilter to Filter, liveStickers to LiveSticker. Any other
     * folder never matches. For example, a resource named X in folder lookupFilter matches the
     * item named X with type Filter, but not one with type Sticker.
     */
    private boolean matchesItem(StickerResource resource, HotItem hotItem) {
        boolean applied = false;
        if (TextUtils.equals(resource.getName(), hotItem.getName())) {
            if (TextUtils.equals(resource.getFolder(), "Stickers")) {
                if (TextUtils.equals(hotItem.getMaterialType(), "Sticker")) {
                    applied = true;
                }
            } else if (TextUtils.equals(resource.getFolder(), "lookupFilter")) {
                if (TextUtils.equals(hotItem.getMaterialType(), "Filter")) {
                    applied = true;
                }
            } else if (TextUtils.equals(resource.getFolder(), "liveStickers")) {
                if (TextUtils.equals(hotItem.getMaterialType(), "LiveSticker")) {
                    applied = true;
                }
            }
        }
        return applied;

    }

    /**
     * Shared by every registered resource. Each callback scans items for the first matching card
     * and updates only that one position.
     */
    private ResourceDownloadManager.DownloadListener downloadListener = new ResourceDownloadManager.DownloadListener() {
        @Override
        public void onDownloadStart(StickerResource item) {

        }

        @Override
        public void onDownloadProgress(StickerResource item, float progress) {
            for (int position = 0; position < items.size(); position++) {
                HotItem hotItem = items.get(position);
                if (matchesItem(item, hotItem)) {
                    // The progress float becomes the payload. It is a Float, so it never equals
                    // the Integer 101 or -1 checked in onBindViewHolder, and it falls through to
                    // the progress branch.
                    notifyItemChanged(position, progress);
                    break;
                }
            }
        }

        @Override
        public void onDownloadComplete(StickerResource item, long cost) {
            // Only unpaid resources update the card and trigger a home refresh here; for paid ones
            // this callback does nothing.
            if (!item.isPaid()) {
                for (int position = 0; position < items.size(); position++) {
                    HotItem hotItem = items.get(position);
                    if (matchesItem(item, hotItem)) {
                        notifyItemChanged(position, 101);
                        break;
                    }
                }

                if (downloadFinishListener != null) {
                    downloadFinishListener.onRefreshMarked(null);
                }
            }
        }

        @Override
        public void onCancelled(StickerResource item) {
            for (int position = 0; position < items.size(); position++) {
                HotItem hotItem = items.get(position);
                if (matchesItem(item, hotItem)) {
                    notifyItemChanged(position, -1);
                    break;
                }
            }
        }

        @Override
        public void onFinished(StickerResource item) {
            // Same card update and refresh as a completed unpaid download, but applied whatever
            // the paid flag is.
            for (int position = 0; position < items.size(); position++) {
                HotItem hotItem = items.get(position);
                if (matchesItem(item, hotItem)) {
                    notifyItemChanged(position, 101);
                    break;
                }
            }

            if (downloadFinishListener != null) {
                downloadFinishListener.onRefreshMarked(null);
            }
        }

        @Override
        public void onDownloadFailed(StickerResource item) {
            for (int position = 0; position < items.size(); position++) {
                HotItem hotItem = items.get(position);
                if (matchesItem(item, hotItem)) {
                    notifyItemChanged(position, -1);
                    break;
                }
            }
        }

        @Override
        public void onListenerAttached(StickerResource resource) {
            // Attach and detach are handed to ListenerHelper with this same listener
            // instance.
            ListenerHelper.registerListener(this, resource);
        }

        @Override
        public void onListenerDetached(StickerResource resource) {
            ListenerHelper.unregisterListener(this, resource);
        }
    };

    /**
     * Registers one resource per item against the shared downloadListener, built according to the
     * item's material type; call this before downloads need to be reported. Items with any other
     * material type get no registration, so their cards never receive payload updates.
     */
    void loadItems() {
        for (HotItem item : items) {
            if (TextUtils.equals(item.getMaterialType(), "Sticker")) {
                ResourceDownloadManager.getInstance().registerListener(new StickerGroup(item.getName()), downloadListener);
            } else if (TextUtils.equals(item.getMaterialType(), "Filter")) {
                ResourceDownloadManager.getInstance().registerListener(ResourceUtils.createFilterItem(item.getFilterInfo()), downloadListener);
            } else if (TextUtils.equals(item.getMaterialType(), "LiveSticker")) {
                final LiveSticker liveSticker = item.getLiveSticker();
                ResourceDownloadManager.getInstance().registerListener(ResourceUtils.createDownloadItem(item.getName(), item.getStickerGroup().getGroupName(), liveSticker.isRemoved()), downloadListener);
            }
        }
    }

    /**
     * Removes the shared listener from the download manager, so later download events no longer
     * notify this adapter; pair this with loadItems.
     */
    void stopListening() {
        ResourceDownloadManager.getInstance().unregisterListener(downloadListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with no parent, so no parent applies the layout params declared on the layout's
        // root at inflate time.
        View root = View.inflate(activity, AppResources2.LayoutRes.home_hot_item, null);
        return new HotItemViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // An empty payload list selects the full-bind branch.
        onBindViewHolder(viewHolder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        final HotItemViewHolder holder = (HotItemViewHolder) viewHolder;
        final HotItem hotItem = items.get(position);

        // Full bind: runs on the first bind and on any rebind without payloads.
        if (payloads.isEmpty()) {
            Glide.with(activity)
                    .load(items.get(position).getIconUrl())
                    .into(holder.backgroundImage);
            // The ripple radius is half the icon's dimension, so it matches a round icon of that
            // size.
            holder.downloadIcon.setBackground(ButtonDrawables.createOverlayRipple(activity.getResources().getDimension(AppResources2.DimenRes.home_download_icon_size) / 2));
            holder.applyText.setBackground(ButtonDrawables.createSimpleButton(1 * 1000));
            // The download and unlock icons start the same flow. getResource is called at tap
            // time, so it uses the data present then, and the background image's current drawable
            // is passed as the cover.
            holder.downloadIcon.setOnClickListener(view -> {
                startDownload(hotItem.getResource(), holder.backgroundImage.getDrawable(), hotItem.getIconUrl());
            });
            holder.unlockIcon.setOnClickListener(view -> {
                startDownload(hotItem.getResource(), holder.backgroundImage.getDrawable(), hotItem.getIconUrl());
            });

            holder.nameText.setText(hotItem.getDisplayName());
            // Switching on a String throws NullPointerException if the material type is null, so
            // every item bound here must have one.
            switch (hotItem.getMaterialType()) {
                case "Filter":
                    FilterInfo filterInfo = null;
                    FilterGroup filterGroup = null;
                    // Linear search over all filter groups for a filter whose id equals the item
                    // name. The break leaves only the inner loop, so if several groups contain
                    // that id, the last group scanned wins.
                    for (FilterGroup group : FilterManager.getFilterGroups()) {
                        for (FilterInfo info : group.getFilters()) {
                            if (TextUtils.equals(info.getId(), hotItem.getName())) {
                                filterGroup = group;
                                filterInfo = info;
                                break;
                            }
                        }
                    }

                    // When nothing matches, a placeholder FilterInfo is built from the item's name
                    // and display name, and the first group is used; this requires getFilterGroups
                    // to be non-empty.
                    if (filterInfo == null) {
                        filterInfo = new FilterInfo(hotItem.getName(), hotItem.getDisplayName(), "", "lookup", "");
                    }

                    if (filterGroup == null) {
                        filterGroup = FilterManager.getFilterGroups().get(0);
                    }

                    holder.tagIcon.setBackgroundResource(AppResources2.DrawableRes.home_filter_tag);
                    // Copied to effectively final locals so the lambdas can capture them.
                    FilterGroup finalFilterGroup = filterGroup;
                    holder.cardView.setOnClickListener(view -> {
                        Intent intent = new Intent(activity, StoreFilterDetailActivity.class);
                        intent.putExtra("from", "home");
                        intent.putExtra("filter_info_bundle", finalFilterGroup);
                        intent.putExtra("entry_from", 2);
                        intent.putExtra("extra_show_interstitial_entry_ad", true);
                        activity.startActivity(intent);
                        TrackerEventLogger.log("home_newnhot_card_clicked", "name", hotItem.getName());
                    });

                    FilterInfo finalFilterInfo = filterInfo;
                    holder.applyText.setOnClickListener(view -> {
                        if (applyListener != null) {
                            applyListener.onParcelableChanged(finalFilterInfo);
                        }
                    });

                    break;
                case "Sticker":
                    // Read once at bind time; the same StickerGroup goes to the detail screen and
                    // to the apply listener.
                    StickerGroup stickerGroup = hotItem.getStickerGroup();

                    holder.tagIcon.setBackgroundResource(AppResources2.DrawableRes.home_sticker_tag);

                    holder.cardView.setOnClickListener(view -> {
                        Intent intent = new Intent(activity, StoreStickerDetailActivity.class);
                        intent.putExtra("sticker_group_bundle", stickerGroup);
                        intent.putExtra("from", "home");
                        intent.putExtra("entry_from", 2);
                        intent.putExtra("extra_show_interstitial_entry_ad", true);
                        intent.putExtra("autoDownload", true);
                        activity.startActivity(intent);
                        TrackerEventLogger.log("home_newnhot_card_clicked", "name", hotItem.getName());
                    });

                    holder.applyText.setOnClickListener(view -> {
                        if (applyListener != null) {
                            applyListener.onParcelableChanged(stickerGroup);
                        }
                    });

                    break;
                case "LiveSticker":
                    final LiveSticker liveSticker = hotItem.getLiveSticker();
                    holder.tagIcon.setBackgroundResource(AppResources2.DrawableRes.home_live_sticker_tag);

                    holder.cardView.setOnClickListener(view -> {
                        Intent intent = new Intent(activity, StoreActivity.class);
                        intent.putExtra("intent_key_default_tab", "tab_live_sticker");
                        intent.putExtra("entry_from", 2);
                        intent.putExtra("extra_show_interstitial_entry_ad", true);
                        activity.startActivity(intent);
                        // Unlike the other two cases, this event is logged without the name key.
                        TrackerEventLogger.log("home_newnhot_card_clicked", hotItem.getName());
                    });

                    holder.applyText.setOnClickListener(view -> {
                        if (applyListener != null) {
                            applyListener.onParcelableChanged(liveSticker);
                        }
                    });

                    break;
            }

            // The progress bar is always hidden on a full bind, even while a download runs; only a
            // later payload rebind shows it again.
            holder.progressBar.setVisibility(View.GONE);
            // Three states: when isLocked is true, apply is shown. Otherwise, a premium item with
            // the premium lock on, or a limited item with the limited lock on, shows unlock.
            // Anything else shows download.
            if (hotItem.isLocked()) {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.unlockIcon.setVisibility(View.GONE);
                holder.applyText.setVisibility(View.VISIBLE);

            } else if ((hotItem.isPremium() && AdManager.isPremiumLockEnabled())
                    || (hotItem.isLimited() && AdManager.isLimitedLockEnabled())) {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.unlockIcon.setVisibility(View.VISIBLE);
                holder.applyText.setVisibility(View.GONE);

            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.unlockIcon.setVisibility(View.GONE);
                holder.applyText.setVisibility(View.GONE);
            }

        } else {
            // Payload 101 marks a finished download, -1 a cancelled or failed one; anything else is progress.
            if (payloads.contains(101)) {
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.unlockIcon.setVisibility(View.GONE);
                holder.applyText.setVisibility(View.VISIBLE);
            } else if (payloads.contains(-1)) {
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.unlockIcon.setVisibility(View.GONE);
                holder.applyText.setVisibility(View.GONE);
            } else {
                // The progress value itself is not read here; a progress payload only switches the
                // card into its downloading look.
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.unlockIcon.setVisibility(View.GONE);
                holder.applyText.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Starts the unlock or download flow for one resource. The callback calls closeListener only
     * on apply, while cancel and finish do nothing here. On show, the callback registers itself
     * with DownloadCallbacks.
     */
    private void startDownload(StickerResource resource, Drawable coverDrawable, String iconUrl) {
        ResourceUtils.DownloadCallback listener = new ResourceUtils.DownloadCallback() {
            @Override
            public void onApply() {
                if (closeListener != null) {
                    closeListener.onComplete();
                }

            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish(boolean isApplied) {
            }

            @Override
            public void onShow() {
                DownloadCallbacks.bindActionListener(this);
            }
        };

        StickerUnlockParams styleItem = new StickerUnlockParams(coverDrawable, iconUrl, "home", false);
        ResourceUtils.handleEffectClick(activity, resource, styleItem, listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    private boolean useHorizontalLayout() {
        // Reads the resource on each call; the view holder checks it at construction.
        return BaseApplication.getContext().getResources().getBoolean(AppResources2.BoolRes.home_use_horizontal_hot_feature);
    }

    /**
     * Inner class, so it can read baseItemWidth and call useHorizontalLayout on the enclosing
     * adapter.
     */
    class HotItemViewHolder extends RecyclerView.ViewHolder {
        ImageView downloadIcon;
        ImageView tagIcon;
        TextView nameText;
        ViewGroup rootLayout;
        ImageView backgroundImage;
        CardView cardView;
        TextView applyText;
        ProgressBar progressBar;
        ImageView unlockIcon;

        HotItemViewHolder(View itemView) {
            super(itemView);
            this.downloadIcon = itemView.findViewById(AppResources2.IdRes.iv_hot_item_download);
            tagIcon = itemView.findViewById(AppResources2.IdRes.iv_tag);
            nameText = itemView.findViewById(AppResources2.IdRes.tv_name);
            rootLayout = itemView.findViewById(AppResources2.IdRes.root_view);
            backgroundImage = itemView.findViewById(AppResources2.IdRes.iv_bg);
            cardView = itemView.findViewById(AppResources2.IdRes.card_view);
            applyText = itemView.findViewById(AppResources2.IdRes.tv_apply);
            progressBar = itemView.findViewById(AppResources2.IdRes.hot_new_downloading_image);
            unlockIcon = itemView.findViewById(AppResources2.IdRes.iv_hot_item_unlock);
            if (useHorizontalLayout()) {
                // The square image side is 40% of baseItemWidth, truncated: a 500 px base gives
                // 200 px. The root and name widths follow, so the card stays that wide.
                int imgDim = (int) (baseItemWidth * 0.4);
                backgroundImage.getLayoutParams().width = imgDim;
                backgroundImage.getLayoutParams().height = imgDim;
                rootLayout.getLayoutParams().width = imgDim;
                rootLayout.getLayoutParams().height = imgDim;
                nameText.getLayoutParams().width = imgDim;
            }
        }
    }
}
