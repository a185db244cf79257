/*
 * Binds live sticker rows in a store list and turns taps into one of several paths: apply, reward
 * unlock, gift flow or download. onBindViewHolder does either a full bind (badges, preview image,
 * click wiring) or a partial bind driven by payloads (a button refresh or download progress). It
 * also auto-starts the host fragment's selected sticker once per delegate. The click listener,
 * startDownload and applySticker share one ordering: the recommended sticker goes through
 * DailyRecommender, a selected sticker that RewardManager marks unlockable goes through a reward
 * dialog, and the rest go through ResourceUtils. Outcomes come back through selectCallback (a
 * sticker was chosen) and finishCallback (the flow completed).
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lantavel.colorcam.livesticker.LiveSticker;

import java.util.List;

public class StoreLiveStickerDelegate extends ItemDelegate<LiveSticker> {

    private Activity activity;
    private StoreLiveStickerAdapter.LiveStickerClickListener selectCallback;
    private DismissListener finishCallback;
    /**
     * The sticker of DailyRecommender's current item, captured once in the constructor, or null
     * when there is no item. It is matched with equals.
     */
    private LiveSticker currentSticker;
    private Fragment fragment;
    /**
     * Set only through setStickerListener; the gift path does nothing while it is null.
     */
    private LiveStickerGiftCallback stickerListener;
    /**
     * Makes the auto-start fire at most once per delegate, even though rows are bound many times.
     */
    private boolean autoPlayed;

    public StoreLiveStickerDelegate(Activity activity, 
                              StoreLiveStickerAdapter.LiveStickerClickListener selectCallback, DismissListener finishCallback, Fragment fragment) {
        this.activity = activity;
        this.selectCallback = selectCallback;
        this.finishCallback = finishCallback;
        this.fragment = fragment;

        // Read only here, so a later change in the recommender is not seen by this delegate.
        RecommendItem previewItem = DailyRecommender.getInstance().getCurrentItem();
        if (previewItem != null) {
            currentSticker = previewItem.getSticker();
        }
    }

    @Override
    protected boolean isForItem(LiveSticker item) {
        // Accepts every item, so this delegate handles all rows of its list.
        return true;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(
                AppResources.Layouts.item_store_live_sticker, parent, false);
        return new LiveStickerViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(LiveSticker sticker, RecyclerView.ViewHolder h, List<Object> payloads, boolean requestLayout, boolean dataUpdate) {
        LiveStickerViewHolder holder = (LiveStickerViewHolder) h;

        // The new mark is re-evaluated on every bind, including partial binds.
        if (AdConfig.getInstance().isNewMark(sticker)) {
            holder.newMarkImage.setVisibility(View.VISIBLE);
        } else {
            holder.newMarkImage.setVisibility(View.GONE);
        }

        // An empty payload list means a full bind; any payload means a partial update of the same
        // row.
        if (payloads.isEmpty()) {
            // The lock badge shows when any one of the three conditions holds.
            if ((sticker.isReady() && FeatureFlags.isLockedUnlockEnabled())
                    || (sticker.isPending() && FeatureFlags.isAdUnlockEnabled())
                    || SocialLinks.isStickerEnabled(sticker)) {
                holder.unlockImage.setVisibility(View.VISIBLE);
            } else {
                holder.unlockImage.setVisibility(View.GONE);
            }

            // Glide is scoped to the fragment, so the load follows the fragment's lifecycle.
            Glide.with(fragment)
                    .load(sticker.getStorePreviewPath())
                    .into(holder.stickerImage);

            // bindClick also refreshes the button through updateButton.
            bindClick(sticker, holder);
        } else {
            // Payloads 101 and -1 both refresh the button. Any other first payload must be a
            // Float, because the cast unboxes it; for example, 0.4f sets the progress to 0.4.
            if (payloads.contains(101)) {
                updateButton(sticker, holder);
            } else if (payloads.contains(-1)) {
                updateButton(sticker, holder);
            } else {
                // show progress
                float progress = (float) payloads.get(0);
                holder.downloadButton.setProgress(progress);
            }
        }

        // The cast requires the host fragment to be a LiveStickerStorePageFragment. Auto-start only
        // applies to its selected sticker.
        if (sticker.equals((((LiveStickerStorePageFragment) fragment).getSelectedSticker()))) {

            // Runs only once per delegate, and only for a sticker that is not yet available.
            if (!autoPlayed && !sticker.isAvailable()) {
                autoPlayed = true;
                // The recommended sticker goes through applySticker, which shows the
                // DailyRecommender alert.
                if (sticker.equals(currentSticker)) {
                    applySticker(sticker, holder);
                } else {
                    // Preloads the preview with a 500 ms Glide timeout. On success it puts the
                    // drawable into the row before downloading, since download reads the image's
                    // drawable. On failure it downloads anyway.
                    Glide.with(activity)
                            .load(sticker.getStorePreviewPath())
                            .apply(new RequestOptions().timeout(500))
                            .into(new SimpleTarget() {
                                @Override
                                public void onResourceReady(Object resource, Transition transition) {
                                    // SimpleTarget is used raw here, so the resource arrives as
                                    // Object and is cast to Drawable.
                                    onDrawableReady((Drawable) resource, transition);
                                }

                                public void onDrawableReady(Drawable resource, Transition<? super Drawable> transition) {
                                    holder.stickerImage.setImageDrawable(resource);
                                    startDownload(sticker, holder);
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    startDownload(sticker, holder);
                                }
                            });

                }
            }
        }
    }

    /**
     * Chooses between the reward unlock and a plain download the same way the click listener does,
     * tagged "home_hot_effects". Unlike the listener, it downloads even when the sticker is
     * already available.
     */
    private void startDownload(LiveSticker sticker, LiveStickerViewHolder holder) {
        if (sticker.isSelected() && RewardManager.isUnlockable(sticker.getCacheKey())) {
            unlockByReward(sticker, holder, "home_hot_effects");
        } else {
            AdConfig.getInstance().markRead(sticker);
            download(sticker, holder, "home_hot_effects");
        }
    }

    /**
     * One listener serves the image, the button and the coin container, so all three start the
     * same flow.
     */
    private void bindClick(final LiveSticker sticker, final LiveStickerViewHolder holder) {
        updateButton(sticker, holder);

        final View.OnClickListener listener = v -> {
            // Repeated taps that ClickThrottle reports as a double click are dropped.
            if (ClickThrottle.isDoubleClick()) {
                return;
            }

            // Branch order matters: the recommended sticker is applied even when it is also
            // reward-unlockable.
            if (sticker.equals(currentSticker)) {
                applySticker(sticker, holder);
            } else if (sticker.isSelected() && RewardManager.isUnlockable(sticker.getCacheKey())) {
                unlockByReward(sticker, holder, "store");
            } else {
                AdConfig.getInstance().markRead(sticker);
                // An available sticker is only selected. The new mark is hidden locally because
                // markRead has just run.
                if (sticker.isAvailable()) {
                    if (holder.newMarkImage.getVisibility() == View.VISIBLE) {
                        holder.newMarkImage.setVisibility(View.GONE);
                    }
                    if (selectCallback != null) {
                        selectCallback.onItemClick(sticker);
                    }
                } else if (SocialLinks.isStickerEnabled(sticker) && !sticker.isDownloaded()) {
                    if (stickerListener != null) {
                        // Passes the row's current drawable so the gift flow can show the preview
                        // it already has.
                        stickerListener.onStickerReady(sticker, holder.stickerImage.getDrawable(), new ResourceUtils.DownloadCallback() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onFinish(boolean success) {
                                if (holder.newMarkImage.getVisibility() == View.VISIBLE) {
                                    holder.newMarkImage.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onApply() {
                                if (sticker.isAvailable()) {
                                    if (holder.newMarkImage.getVisibility() == View.VISIBLE) {
                                        holder.newMarkImage.setVisibility(View.GONE);
                                    }
                                    if (selectCallback != null)
                                        selectCallback.onItemClick(sticker);
                                }
                            }

                            @Override
                            public void onCancel() {
                                // A cancelled flow hides the lock badge and still reports
                                // completion.
                                if (holder.unlockImage.getVisibility() == View.VISIBLE) {
                                    holder.unlockImage.setVisibility(View.GONE);
                                }
                                if (finishCallback != null)
                                    finishCallback.onComplete();
                            }
                        }, "store");
                    }
                } else {
                    // Every remaining case downloads, tagged "store".
                    download(sticker, holder, "store");
                }
            }
        };

        holder.stickerImage.setOnClickListener(listener);
        holder.downloadButton.setOnClickListener(listener);
        holder.coinContainer.setOnClickListener(listener);
    }

    /**
     * Resets the button, then styles it by availability: "apply" with white text on a filled
     * accent background, or "free" with accent-coloured text. After that it applies the reward
     * state.
     */
    private void updateButton(LiveSticker sticker, LiveStickerViewHolder holder) {
        Resources res = AppContextHolder.getAppContext().getResources();
        final int accentColor = res.getColor(AppResources.ColorRes.color_accent_primary);
        holder.downloadButton.reset();
        if (sticker.isAvailable()) {
            holder.downloadButton.setText(AppResources.PhotoAndSubtitleIds.apply);
            holder.downloadButton.setTextColor(Color.WHITE);
            // The corner radius is passed as a float here and as a truncated int in the other
            // branch.
            holder.downloadButton.setBackground(RoundedBackgrounds.createRippleFill(accentColor, res.getDimension(AppResources.Dimens.large_corner_radius)));

        } else {
            holder.downloadButton.setText(AppResources.PhotoAndSubtitleIds.store_text_free);
            holder.downloadButton.setTextColor(accentColor);
            holder.downloadButton.setBackground(RoundedBackgrounds.createDefaultButton(accentColor, (int) res.getDimension(AppResources.Dimens.large_corner_radius)));
        }

        // When the coin center is off, only the reward badge changes, and the button and coin
        // container keep whatever visibility they already had.
        if (sticker.isSelected() && RewardManager.isUnlockable(sticker.getCacheKey())) {
            holder.rewardUnlockImage.setVisibility(View.VISIBLE);
            if (AdConfig.getInstance().isCoinCenterEnabled()) {
                // The unlock price is shown as its decimal string.
                holder.costText.setText(String.valueOf(AdConfig.getInstance().getUnlockEffectsPrice()));
                holder.coinContainer.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.GONE);
            }
        } else {
            holder.rewardUnlockImage.setVisibility(View.GONE);
            holder.coinContainer.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.VISIBLE);
        }
    }

    private void download(final LiveSticker sticker, final LiveStickerViewHolder holder, String from) {
        // Shows the download button and hides the coin price before starting, since progress
        // updates are drawn on the button.
        holder.coinContainer.setVisibility(View.GONE);
        holder.downloadButton.setVisibility(View.VISIBLE);
        StickerFile downloadEntry = ResourceUtils.createDownloadItem(sticker.getName(), sticker.getImagePath(), sticker.isRemoved());
        // Reuses the drawable currently in the row and the store preview path, with the given
        // source tag.
        StickerUnlockParams params = new StickerUnlockParams(holder.stickerImage.getDrawable(), sticker.getStorePreviewPath(), from, true, true);

        ResourceUtils.handleEffectClick(activity, downloadEntry, params, new ResourceUtils.DownloadCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onFinish(boolean success) {
                if (holder.newMarkImage.getVisibility() == View.VISIBLE) {
                    holder.newMarkImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onApply() {
                if (sticker.isAvailable()) {
                    if (holder.newMarkImage.getVisibility() == View.VISIBLE) {
                        holder.newMarkImage.setVisibility(View.GONE);
                    }
                    if (selectCallback != null) {
                        selectCallback.onItemClick(sticker);
                    }
                }
            }

            @Override
            public void onCancel() {
                if (holder.unlockImage.getVisibility() == View.VISIBLE) {
                    holder.unlockImage.setVisibility(View.GONE);
                }
                if (finishCallback != null)
                    finishCallback.onComplete();
            }
        });
        // Logged as soon as handleEffectClick returns, whatever the later callback outcome.
        CameraAnalytics.log("store_effects_download");
    }

    /**
     * Both outcomes rebind the click, which refreshes the button, and post the same notification
     * with the sticker's cache key. Only onReward then downloads, and only if the sticker is still
     * unavailable.
     */
    private void unlockByReward(final LiveSticker sticker, final LiveStickerViewHolder holder, final String from) {
        RewardManager.showRewardDialog(activity, new RewardManager.RewardCallback() {
            @Override
            public void onReward() {
                bindClick(sticker, holder);
                EventData params = new EventData();
                params.put("liveStickerUniqueName", sticker.getCacheKey());
                EventBus.post("storeLiveStickerRewardSuccessNotification", params);

                if (!sticker.isAvailable()) {
                    download(sticker, holder, from);
                }

            }

            @Override
            public void onClose() {
                bindClick(sticker, holder);
                EventData params = new EventData();
                params.put("liveStickerUniqueName", sticker.getCacheKey());
                EventBus.post("storeLiveStickerRewardSuccessNotification", params);
            }
        }, sticker.getCacheKey(), "livesticker", from, sticker.getStorePreviewPath());
    }

    /**
     * An unavailable sticker opens the DailyRecommender alert, and each of its outcomes marks the
     * item's sticker read and hides the new mark. An available sticker completes and is selected
     * at once, but only when selectCallback is set.
     */
    private void applySticker(final LiveSticker sticker, final LiveStickerViewHolder holder) {
        if (!sticker.isAvailable()) {
            DailyRecommender.getInstance().showAlert(activity, new DailyRecommender.RecommendListener() {
                @Override
                public void onAccepted(RecommendItem item) {
                    if (item.getSticker() != null) {
                        AdConfig.getInstance().markRead(item.getSticker());
                        if (holder.newMarkImage.getVisibility() == View.VISIBLE)
                            holder.newMarkImage.setVisibility(View.GONE);

                        if (selectCallback != null) {
                            // Completion is reported before the selection is delivered, and only
                            // when selectCallback is set.
                            if (finishCallback != null)
                                finishCallback.onComplete();

                            selectCallback.onItemClick(item.getSticker());
                        }
                    }
                }

                @Override
                public void onDownloaded(RecommendItem item) {
                    if (item.getSticker() != null) {
                        AdConfig.getInstance().markRead(item.getSticker());
                        if (holder.newMarkImage.getVisibility() == View.VISIBLE)
                            holder.newMarkImage.setVisibility(View.GONE);

                        // Completes only when both callbacks are set; no sticker is selected on
                        // this path.
                        if (selectCallback != null && finishCallback != null) {
                            finishCallback.onComplete();
                        }
                    }
                }

                @Override
                public void onUnlocked(RecommendItem item) {
                    if (item.getSticker() != null) {
                        AdConfig.getInstance().markRead(item.getSticker());
                        if (holder.newMarkImage.getVisibility() == View.VISIBLE)
                            holder.newMarkImage.setVisibility(View.GONE);

                        // Clearing the flag takes the sticker out of the branches that check
                        // isSelected together with RewardManager.
                        item.getSticker().setSelected(false);

                        if (selectCallback != null && finishCallback != null) {
                            finishCallback.onComplete();
                        }
                    }
                }
            });
        } else if (selectCallback != null) {
            if (finishCallback != null)
                finishCallback.onComplete();

            selectCallback.onItemClick(sticker);
        }
    }

    /**
     * Enables the gift path in the click listener; until this is called, that branch is skipped.
     */
    public void setStickerListener(LiveStickerGiftCallback listener) {
        this.stickerListener = listener;
    }
}
