/*
 * Fills the cells of a sticker-group store list and handles their taps. The constructor computes
 * one square cell size, onCreateViewHolder applies it to the image view, and onBindViewHolder
 * either binds a group fully or, when payloads are present, only restyles the button or shows
 * download progress. A tap on the button or coin container goes through bindClick: groups that can
 * be unlocked with a reward open the reward dialog, and all others go to download. download either
 * applies an already-downloaded group through the listener or hands it to
 * ResourceUtils.handleEffectClick, whose callbacks hide the marks, apply the group or notify
 * finishCallback. updateButton is shared by full binds, payload refreshes and reward callbacks,
 * and it decides whether the button or the coin container is visible.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.colorcam.sticker.StickerGroup;

import java.util.List;

/**
 * Binds every StickerGroup, since isForItem always returns true, into a square cell of a
 * two-column store grid.
 */
public final class StoreStickerGroupDelegate extends ItemDelegate<StickerGroup> {

    /**
     * May be null; every call through it is null-checked. Image-frame taps reach onItemClick, and
     * applying a downloaded group reaches onApplyClick.
     */
    private StoreStickerGroupAdapter.StickerGroupListener listener;
    private int itemHeight, itemWidth;
    private Activity activity;
    /**
     * May be null; it is called only from the download's onCancel callback.
     */
    private DismissListener finishCallback;

    /**
     * One options instance is shared by every bind: images are cached in memory and on disk and
     * scaled exactly to the ImageSize passed with each load.
     */
    private ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder()
        .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();

    /**
     * The activity is kept for the reward dialog and for ResourceUtils.handleEffectClick.
     */
    public StoreStickerGroupDelegate(Activity activity, 
                               StoreStickerGroupAdapter.StickerGroupListener listener,
                               DismissListener callback) {
        this.listener = listener;
        this.finishCallback = callback;

        final Resources res = AppContextHolder.getAppContext().getResources();
        // Half the screen width minus two item margins and one horizontal padding. For example,
        // 1080 px, 8 px margin and 16 px padding give 540 - 16 - 16 = 508 px, truncated to int.
        itemWidth = (int) (res.getDisplayMetrics().widthPixels / 2
                - res.getDimension(AppResources.Dimens.sticker_store_sticker_item_margin) * 2
                - res.getDimension(AppResources.Dimens.sticker_store_recyclerview_padding_horizontal));
        // Cells are square, and the size is fixed once per adapter.
        itemHeight = itemWidth;
        this.activity = activity;
    }

    @Override
    protected boolean isForItem(StickerGroup item) {
        // Returning true makes this delegate accept every StickerGroup it is offered.
        return true;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(
                AppResources.Layouts.item_store_sticker, parent, false);
        // The image view gets the computed size at inflation, so it matches the ImageSize used
        // when loading.
        View stickerItemView = itemView.findViewById(AppResources.ViewIds.iv_sticker_image);
        // Only width and height are overwritten, so the other layout parameters from the XML
        // layout are kept.
        ViewGroup.LayoutParams params = stickerItemView.getLayoutParams();
        params.height = itemHeight;
        params.width = itemWidth;
        stickerItemView.setLayoutParams(params);
        return new StickerGroupViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(final StickerGroup group, RecyclerView.ViewHolder h, List<Object> payloads, boolean requestLayout, boolean dataUpdate) {
        // The cast relies on the holder having been created by this delegate's onCreateViewHolder.
        final StickerGroupViewHolder holder = (StickerGroupViewHolder) h;

        // An empty payload list means a full bind; a non-empty one is a partial refresh that
        // leaves the image, title and listeners as they are.
        if (payloads.isEmpty()) {
            // Cleared first so a recycled holder never shows the previous group's image. It stays
            // empty when getStoreUrl is null.
            holder.stickerImage.setImageDrawable(null);
            // new mark
            if (AdConfig.getInstance().isNewMark(group)) {
                holder.newMarkImage.setVisibility(View.VISIBLE);
            } else {
                holder.newMarkImage.setVisibility(View.GONE);
            }

            // The unlock icon shows for a locked group while locked-unlock is enabled, or for a
            // pinned group while ad-unlock is enabled.
            if ((group.isLocked() && FeatureFlags.isLockedUnlockEnabled() || (group.isPinned() && FeatureFlags.isAdUnlockEnabled()))) {
                holder.unlockImage.setVisibility(View.VISIBLE);
            } else {
                holder.unlockImage.setVisibility(View.GONE);
            }

            holder.itemView.setTag(group.getTitle());

            holder.nameText.setText(group.getTitle());

            // bindClick first runs updateButton, so a recycled holder gets the button state of the
            // new group before its listeners are replaced.
            bindClick(group, holder);


            // The image frame opens the group. The mark is read only if it was visible at tap
            // time.
            holder.itemView.findViewById(AppResources.ViewIds.fl_sticker_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(group);

                    if (holder.newMarkImage.getVisibility() == View.VISIBLE) {
                        holder.newMarkImage.setVisibility(View.GONE);
                        AdConfig.getInstance().markRead(group);
                    }
                }
            });

            final String stickerStoreIconUrl = group.getStoreUrl();
            if (stickerStoreIconUrl != null) {
                // The requested size equals the cell size from the constructor, which matches the
                // image view's layout size.
                ImageSize targetImageSize = new ImageSize(itemWidth, itemHeight);
                RemoteImageCache.getInstance().displayImage(stickerStoreIconUrl, new ImageViewAware(holder.stickerImage), imageOptions, targetImageSize, null, null);
            }

        } else {

            // 101 and -1 both restyle the button. Any other payload must be a Float progress at
            // index 0.
            if (payloads.contains(101)) {
                updateButton(group, holder);

            } else if (payloads.contains(-1)) {
                updateButton(group, holder);

            } else {
                // show progress
                float progress = (float) payloads.get(0);
                // Only the progress changes here; the button's text and background stay as the
                // last updateButton left them.
                holder.downloadButton.setProgress(progress);
            }
        }

    }


    /**
     * The download button and the coin container get this listener; the image frame has its own.
     */
    private void bindClick(final StickerGroup group, final StickerGroupViewHolder holder) {
        // The button is restyled on every bind, before the listeners are attached.
        updateButton(group, holder);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that ClickThrottle reports as a double click is dropped.
                if (ClickThrottle.isDoubleClick()) {
                    return;
                }

                // This condition matches the one updateButton uses to show the reward icon, so a
                // group marked that way opens the reward dialog instead of downloading.
                if (group.isNewBadge() && RewardManager.isUnlockable(group.getDisplayName())) {
                    RewardManager.showRewardDialog(activity, new RewardManager.RewardCallback() {
                        @Override
                        public void onReward() {
                            // Both outcomes only refresh the button; no download starts from here.
                            updateButton(group, holder);
                        }

                        @Override
                        public void onClose() {
                            updateButton(group, holder);
                        }
                    }, group.getDisplayName(), null, "store", group.getStoreUrl());
                } else {
                    download(group, holder);
                }
            }
        };
        // Both views share one listener, so a tap on the coin container behaves exactly like a tap
        // on the button.
        holder.downloadButton.setOnClickListener(clickListener);
        holder.coinContainer.setOnClickListener(clickListener);
    }

    /**
     * Shows the button in place of the coin container, marks the group read and then either
     * applies or downloads it.
     */
    private void download(final StickerGroup group, final StickerGroupViewHolder holder) {
        // The coin container is swapped for the button before the outcome is known; a later
        // updateButton can swap them back.
        holder.coinContainer.setVisibility(View.GONE);
        holder.downloadButton.setVisibility(View.VISIBLE);

        // The group is marked read on every download tap, whether or not its new mark was still
        // showing.
        AdConfig.getInstance().markRead(group);
        // Already-downloaded groups skip ResourceUtils and go straight to the listener.
        if (group.isDownloaded()) {
            if (holder.newMarkImage.getVisibility() == View.VISIBLE) {
                holder.newMarkImage.setVisibility(View.GONE);
            }
            if (listener != null) {
                listener.onApplyClick(group);
            }
        } else {
            // Null if the store image has not loaded yet.
            Drawable drawable = holder.stickerImage.getDrawable();
            // The two analytics events are logged only for groups that are not yet downloaded.
            CameraAnalytics.log("Sticker_download", "name", group.getGroupName(), "type", "group", "from", "store_group");
            CameraAnalytics.log("store_effects_download");
            // The image currently shown and the store URL are passed with the group, with "store"
            // as the source.
            StickerUnlockParams params = new StickerUnlockParams(drawable, group.getStoreUrl(), "store", true, true);
            ResourceUtils.handleEffectClick(activity, group, params, new ResourceUtils.DownloadCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onFinish(boolean success) {
                    // The new mark is hidden whatever the value of success.
                    if (holder.newMarkImage.getVisibility() == View.VISIBLE) {
                        holder.newMarkImage.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onApply() {
                    // The group is applied only if it now reports itself downloaded; otherwise
                    // onApply does nothing.
                    if (group.isDownloaded()) {
                        if (holder.newMarkImage.getVisibility() == View.VISIBLE) {
                            holder.newMarkImage.setVisibility(View.GONE);
                        }
                        if (listener != null) {
                            listener.onApplyClick(group);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    // A cancel hides the unlock icon and closes through finishCallback.
                    if (holder.unlockImage.getVisibility() == View.VISIBLE) {
                        holder.unlockImage.setVisibility(View.GONE);
                    }
                    if (finishCallback != null)
                        finishCallback.onComplete();
                }
            });
        }
    }

    /**
     * Same rules as the live sticker button, driven by isDownloaded and isNewBadge.
     */
    private void updateButton(final StickerGroup group, final StickerGroupViewHolder holder) {
        // Resources and the accent colour are read on each call, because this runs from binds,
        // payload refreshes and reward callbacks alike.
        Resources res = AppContextHolder.getAppContext().getResources();
        final int accentColor = res.getColor(AppResources.ColorRes.colorAccent);
        // The button is reset before each restyle, including restyles triggered by payload 101 or
        // -1.
        holder.downloadButton.reset();
        if (group.isDownloaded()) {
            // A downloaded group gets the apply text in white on a filled accent ripple
            // background.
            holder.downloadButton.setText(AppResources.PhotoAndSubtitleIds.apply);
            holder.downloadButton.setTextColor(Color.WHITE);
            holder.downloadButton.setBackgroundDrawable(RoundedBackgrounds.createRippleFill(accentColor, res.getDimension(AppResources.Dimens.large_corner_radius)));

        } else {
            // A group that is not downloaded gets the free text in the accent colour on the
            // default button background; here the corner radius is truncated to int.
            holder.downloadButton.setText(AppResources.PhotoAndSubtitleIds.store_text_free);
            holder.downloadButton.setTextColor(accentColor);
            holder.downloadButton.setBackgroundDrawable(RoundedBackgrounds.createDefaultButton(accentColor, (int) res.getDimension(AppResources.Dimens.large_corner_radius)));
        }

        if (group.isNewBadge() && RewardManager.isUnlockable(group.getDisplayName())) {
            holder.rewardUnlockImage.setVisibility(View.VISIBLE);
            // With the coin center enabled, the price text and coin container replace the button.
            // With it disabled, only the reward icon shows and the visibility of the button and
            // container is left unchanged.
            if (AdConfig.getInstance().isCoinCenterEnabled()) {
                holder.costText.setText(String.valueOf(AdConfig.getInstance().getUnlockEffectsPrice()));
                holder.coinContainer.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.GONE);
            }
        } else {
            // Otherwise the reward icon and coin container are hidden and the button is shown.
            holder.rewardUnlockImage.setVisibility(View.GONE);
            holder.coinContainer.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.VISIBLE);
        }
    }
}
