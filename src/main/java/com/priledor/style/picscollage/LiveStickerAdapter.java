/*
 * Shows live stickers as a grid of square cells with selection, download, unlock and reward
 * overlays. A full bind (no payload) resets the overlays, loads the preview bitmap with Glide, and
 * only once the bitmap is ready sets the overlays from the sticker's state and installs the click
 * handler. A bind carrying refreshPayload (or the 101 or -1 payload) recomputes the overlays and
 * highlight without reloading the image. Selection is one shared index, selectedPosition. Every
 * change to it notifies both the old and the new position with refreshPayload, so both cells
 * redraw. Taps go to the recommendation alert, the reward dialog, or onStickerClicked, which
 * toggles selection or starts the download or unlock flow.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lantavel.colorcam.livesticker.LiveSticker;
import com.lantavel.colorcam.widget.NewMarkImageView;

import java.util.List;

class LiveStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed with notifyItemChanged so the payload bind branch redraws overlays and highlight
     * without restarting the Glide load.
     */
    private final String refreshPayload = "refresh_select_payloads";
    protected final RequestOptions requestOptions;
    /**
     * setStickers replaces this list without notifying, so callers must trigger a notify
     * themselves; getItemCount and every bind read it directly.
     */
    List<LiveSticker> stickers;
    private LiveStickerCallback selectListener;
    private CancelCallback stickerListener;
    private Activity activity;
    private LiveStickerGiftCallback listener;
    /**
     * Name of the sticker last tapped, or of one whose download is still pending when
     * onSelectionChanged ran.
     */
    private String selectedId;
    /**
     * Used when the selected sticker is not in this list; it differs from the default -1, so
     * hasPendingSelection still reports true afterwards.
     */
    private final int noSelection = -10;
    /**
     * Adapter position of the highlighted cell: the default -1 for none, noSelection when the
     * selection lies outside this list.
     */
    int selectedPosition;
    /**
     * Stickers equal to this one are tapped through the daily recommendation alert instead of the
     * normal click path.
     */
    private LiveSticker currentSticker;
    protected int type;
    /**
     * Passed to the download checks and the unlock parameters so they know which screen started
     * the request.
     */
    private String source;

    LiveStickerAdapter(List<LiveSticker> stickers, LiveStickerCallback selectListener,
                       CancelCallback stickerListener, Activity activity, Fragment fragment,
                       int type, String source) {
        // The placeholder is also the error image, so a failed load still leaves a cell-sized
        // image in place.
        requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_webp_live_sticker_place_holder)
                .error(R.drawable.ic_webp_live_sticker_place_holder);
        this.stickers = stickers;
        this.selectListener = selectListener;
        this.stickerListener = stickerListener;
        this.activity = activity;
        this.type = type;
        this.source = source;

        // The recommended item is read only once, when the adapter is built; a later
        // recommendation is not picked up.
        RecommendItem recommendItem = DailyRecommender.getInstance().getCurrentItem();
        if (recommendItem != null) {
            currentSticker = recommendItem.getSticker();
        }
        // getDefaultPosition returns -1 here, so the adapter starts with no highlighted cell
        // unless a subclass overrides it.
        selectedPosition = getDefaultPosition();
    }

    public void setStickers(List<LiveSticker> data) {
        this.stickers = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.live_sticker_detail_item, parent, false);
        StickerViewHolder viewHolder = new StickerViewHolder(view);
        // Five square cells per row with a margin on both sides of each. For example, a 1080 px
        // screen and 8 px margin give (1080 - 80) / 5 = 200 px. Integer division drops any
        // remainder.
        int size = (ScreenUtils2.screenWidth
                - AppContextHolder.getContext().getResources()
                .getDimensionPixelSize(R.dimen.sticker_store_sticker_item_margin) * 10) / 5;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
        view.setLayoutParams(params);
        return viewHolder;
    }

    /**
     * Left empty because the payload overload below is overridden, and RecyclerView calls that
     * overload for every bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // empty
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
        final StickerViewHolder holder = (StickerViewHolder) viewHolder;
        final NewMarkImageView stickerView = holder.newMarkView;
        final ImageView downloadIcon = holder.downloadIcon;
        final ImageView featureIcon = holder.featureIcon;
        final ImageView rewardAdIcon = holder.rewardAdIcon;
        final ProgressBar progressBar = holder.progressBar;
        // Computed before the branch because both the full bind and the payload refresh use it.
        boolean isSelected = selectedPosition == position;
        stickerView.setSelected(isSelected);

        final LiveSticker sticker = stickers.get(position);

        final boolean isDownloaded = sticker.isDownloaded();
        // Only the icon image is picked here; its visibility is set later from the sticker state.
        // A downloaded sticker, or one that SocialLinks does not enable, gets the plain download
        // icon; otherwise it gets the unlock icon.
        if (isDownloaded || !SocialLinks.isStickerEnabled(sticker)) {
            downloadIcon.setImageResource(R.drawable.sticker_download);
        } else {
            downloadIcon.setImageResource(R.drawable.ic_unlock_feature);
        }

        // An empty payload list means a full bind: decide the new mark, hide every overlay, then
        // load the image.
        if (payloads.isEmpty()) {
            if (AdConfig.getInstance().shouldShowNewMark(sticker)) {
                stickerView.setShowNewMark(true);
            } else {
                stickerView.setShowNewMark(false);
            }

            progressBar.setVisibility(View.INVISIBLE);
            downloadIcon.setVisibility(View.INVISIBLE);
            featureIcon.setVisibility(View.INVISIBLE);
            rewardAdIcon.setVisibility(View.INVISIBLE);
            // Taps stay off until the bitmap arrives, because setOnClickListener in
            // handleResourceReady is what makes the view clickable again.
            stickerView.setClickable(false);
            onLoadStarted(holder);

            // The model is getStickerKey, which subclasses can override; the default is the
            // preview path.
            Glide.with(viewHolder.itemView.getContext())
                    .asBitmap()
                    .load(getStickerKey(sticker))
                    .apply(requestOptions)
                    .listener(new RequestListener<Bitmap>() {

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return handleResourceReady(resource, model, target, dataSource, isFirstResource);
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                                    Target<Bitmap> target, boolean isFirstResource) {
                            // A failed load still reports to the hook, with false, but installs no
                            // click listener and sets no state overlays.
                            onLoadFinished(holder, false);
                            return false;
                        }

                        public boolean handleResourceReady(Bitmap resource, Object model,
                                                           Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // State 2 (ready) shows the bare image. State 1 (downloading) dims the
                            // image to half alpha and shows progress. A removed sticker looks the
                            // same as one that is downloading. Any other sticker gets the feature,
                            // reward or download icon.
                            onLoadFinished(holder, true);

                            int state = getStickerState(sticker);
                            if (state == 2) {
                                stickerView.setAlpha(1);
                                progressBar.setVisibility(View.INVISIBLE);
                                downloadIcon.setVisibility(View.INVISIBLE);
                                featureIcon.setVisibility(View.INVISIBLE);
                                rewardAdIcon.setVisibility(View.INVISIBLE);
                            } else if (state == 1) { // downloading
                                stickerView.setAlpha(0.5f);
                                progressBar.setVisibility(View.VISIBLE);
                                downloadIcon.setVisibility(View.INVISIBLE);
                                featureIcon.setVisibility(View.INVISIBLE);
                                rewardAdIcon.setVisibility(View.INVISIBLE);
                            } else if (sticker.isRemoved()) {
                                // While a download already runs for this removed sticker, the
                                // sticker is also marked seen in AdConfig.
                                stickerView.setAlpha(0.5f);
                                progressBar.setVisibility(View.VISIBLE);
                                downloadIcon.setVisibility(View.INVISIBLE);
                                featureIcon.setVisibility(View.INVISIBLE);
                                rewardAdIcon.setVisibility(View.INVISIBLE);
                                // check downloading flag
                                boolean downloading = ResourceUtils.isDownloading(ResourceUtils.createDownloadItem(sticker.getName(), sticker.getImagePath(), sticker.isRemoved()), source);
                                if (downloading) {
                                    AdConfig.getInstance().markSeen(sticker);
                                }
                            } else {
                                stickerView.setAlpha(1);
                                progressBar.setVisibility(View.INVISIBLE);
                                // The feature icon wins over the reward icon. The reward icon
                                // needs the sticker selected and unlockable, and it always appears
                                // together with the download icon.
                                if ((sticker.isReady() && AdManager.isReadyFeatureEnabled())
                                        || (sticker.isPending() && AdManager.isPendingFeatureEnabled())) {
                                    downloadIcon.setVisibility(View.INVISIBLE);
                                    featureIcon.setVisibility(View.VISIBLE);
                                    rewardAdIcon.setVisibility(View.INVISIBLE);
                                } else if (sticker.isSelected() && RewardManager.isUnlockable(sticker.getCacheKey())) {
                                    downloadIcon.setVisibility(View.VISIBLE);
                                    featureIcon.setVisibility(View.INVISIBLE);
                                    rewardAdIcon.setVisibility(View.VISIBLE);
                                } else {
                                    downloadIcon.setVisibility(View.VISIBLE);
                                    featureIcon.setVisibility(View.INVISIBLE);
                                    rewardAdIcon.setVisibility(View.INVISIBLE);
                                }
                            }

                            // The listener captures the bind-time position, which the dialog
                            // callbacks below pass to notifyItemChanged.
                            stickerView.setOnClickListener(view -> {
                                // Drops a second tap that ClickThrottle treats as a double click.
                                if (ClickThrottle.isDoubleClick()) {
                                    return;
                                }
                                if (sticker.equals(currentSticker)) {
                                    // An unavailable recommended sticker goes through the
                                    // DailyRecommender alert; an available one takes the ordinary
                                    // click path.
                                    if (!sticker.isAvailable()) {
                                        DailyRecommender.getInstance().showAlert(activity, new DailyRecommender.RecommendListener() {
                                            @Override
                                            public void onAccepted(RecommendItem item) {
                                                // On accept, the returned sticker becomes the
                                                // selection and is reported to the select listener.
                                                // Then this cell rebinds fully because no payload is
                                                // given.
                                                if (item.getSticker() != null) {
                                                    AdConfig.getInstance().markSeen(sticker);
                                                    onSelectionChanged(item.getSticker());
                                                    onStickerSelected(item.getSticker());
                                                    notifyItemChanged(position);
                                                }

                                            }

                                            @Override
                                            public void onDownloaded(RecommendItem item) {
                                                if (item.getSticker() != null) {
                                                    notifyItemChanged(position);
                                                }
                                            }

                                            @Override
                                            public void onUnlocked(RecommendItem item) {
                                                if (item.getSticker() != null) {
                                                    // Clearing the selected flag removes the reward icon
                                                    // on redraw, since that icon requires isSelected.
                                                    item.getSticker().setSelected(false);
                                                    notifyItemChanged(position);
                                                }
                                            }
                                        });
                                    } else {
                                        onStickerClicked(sticker, holder);
                                    }
                                } else if (sticker.isSelected() && RewardManager.isUnlockable(sticker.getCacheKey())) {
                                    // show reward dialog
                                    RewardManager.showRewardDialog(activity, new RewardManager.RewardCallback() {
                                        @Override
                                        public void onReward() {
                                            // Once the reward is granted, the tap carries on as an
                                            // ordinary click on this sticker.
                                            onStickerClicked(sticker, holder);
                                        }

                                        @Override
                                        public void onClose() {
                                            // Closing the dialog without a reward just redraws the
                                            // cell.
                                            notifyItemChanged(position);
                                        }
                                    }, sticker.getCacheKey(), "livesticker", "camera",
                                            sticker.getStorePreviewPath());
                                } else {
                                    onStickerClicked(sticker, holder);
                                }

                            });
                            // Returning false lets Glide still set the bitmap into stickerView.
                            return false;
                        }
                    }).into(stickerView);
        } else { // handle payloads
            // Only these three payloads refresh the cell; any other non-empty payload list leaves
            // it untouched.
            if (payloads.contains(refreshPayload) || payloads.contains(101) || payloads.contains(-1)) {
                int state = getStickerState(sticker);
                if (state == 2) {
                    stickerView.setAlpha(1);
                    progressBar.setVisibility(View.INVISIBLE);
                    downloadIcon.setVisibility(View.INVISIBLE);
                    featureIcon.setVisibility(View.INVISIBLE);
                    rewardAdIcon.setVisibility(View.INVISIBLE);
                } else if (state == 1) { // downloading
                    stickerView.setAlpha(0.5f);
                    progressBar.setVisibility(View.VISIBLE);
                    downloadIcon.setVisibility(View.INVISIBLE);
                    featureIcon.setVisibility(View.INVISIBLE);
                    rewardAdIcon.setVisibility(View.INVISIBLE);
                } else if (sticker.isRemoved() && !payloads.contains(-1)) {
                    // With the -1 payload a removed sticker skips this branch and falls through to
                    // the icon branch.
                    stickerView.setAlpha(0.5f);
                    progressBar.setVisibility(View.VISIBLE);
                    downloadIcon.setVisibility(View.INVISIBLE);
                    featureIcon.setVisibility(View.INVISIBLE);
                    rewardAdIcon.setVisibility(View.INVISIBLE);
                    // check downloading flag
                    ResourceUtils.isDownloading(ResourceUtils.createDownloadItem(sticker.getName(), sticker.getImagePath(), sticker.isRemoved()), source);

                } else {
                    stickerView.setAlpha(1);
                    progressBar.setVisibility(View.INVISIBLE);
                    if ((sticker.isReady() && AdManager.isReadyFeatureEnabled())
                            || (sticker.isPending() && AdManager.isPendingFeatureEnabled())) {
                        downloadIcon.setVisibility(View.INVISIBLE);
                        featureIcon.setVisibility(View.VISIBLE);
                        rewardAdIcon.setVisibility(View.INVISIBLE);
                    } else if (sticker.isSelected() && RewardManager.isUnlockable(sticker.getCacheKey())) {
                        downloadIcon.setVisibility(View.VISIBLE);
                        rewardAdIcon.setVisibility(View.VISIBLE);
                        featureIcon.setVisibility(View.INVISIBLE);
                    } else {
                        downloadIcon.setVisibility(View.VISIBLE);
                        featureIcon.setVisibility(View.INVISIBLE);
                        rewardAdIcon.setVisibility(View.INVISIBLE);
                    }
                }
                stickerView.setSelected(isSelected);
                // A cell that becomes selected stops showing its new mark.
                if (stickerView.isShowNewMark() && isSelected) {
                    stickerView.setShowNewMark(false);
                }
            }
        }
    }

    /**
     * Hook called just before each full-bind image load; empty here for subclasses to fill.
     */
    protected void onLoadStarted(StickerViewHolder holder) {
    }

    /**
     * Hook called with true when the bitmap is ready and false when the load fails.
     */
    protected void onLoadFinished(StickerViewHolder holder, boolean result) {
    }

    /**
     * Records the tapped name and marks the sticker seen, then acts on its state: a ready sticker
     * toggles selection, anything else goes to the gift listener or the unlock/download flow.
     */
    private void onStickerClicked(LiveSticker sticker, StickerViewHolder holder) {
        selectedId = sticker.getName();

        AdConfig.getInstance().markSeen(sticker);

        // This one callback is handed to whichever download path runs below.
        ResourceUtils.DownloadCallback downloadActionListener = new ResourceUtils.DownloadCallback() {
            @Override
            public void onCancel() {
                // On cancel the feature icon is hidden and the whole list rebinds fully.
                if (holder.featureIcon.getVisibility() == View.VISIBLE) {
                    holder.featureIcon.setVisibility(View.INVISIBLE);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onFinish(boolean success) {
            }

            @Override
            public void onApply() {
                // On apply, the callback registers itself with DownloadActionBinder.
                DownloadActionBinder.bindActionListener(this);
            }
        };

        final int state = getStickerState(sticker);
        if (state == 2) { // ready
            // Tapping the already highlighted ready sticker deselects it and tells the cancel
            // listener. Tapping another ready sticker selects it, adds it to My Stickers, and
            // reports it to the select listener.
            if (selectedPosition == holder.getLayoutPosition()) {
                if (stickerListener != null) {
                    stickerListener.onCancel();
                }
                setSelectedPosition(getDefaultPosition());
            } else {
                setSelectedPosition(holder.getLayoutPosition());
                LiveStickerRepository.getInstance().addToMyStickers(sticker.getName());
                onStickerSelected(sticker);
            }
        } else {
            // An enabled sticker that is not downloaded goes to the gift listener with the cell's
            // current drawable. It does nothing when no listener has been set.
            if (SocialLinks.isStickerEnabled(sticker) && !sticker.isDownloaded()) {
                if (listener != null) {
                    listener.onStickerReady(sticker,
                            holder.newMarkView.getDrawable(), downloadActionListener, source);
                }
            } else {
                LiveStickerSpecialLogger.logClickIfSpecial(sticker);
                StickerFile stickerFile = ResourceUtils.createDownloadItem(sticker.getName(), sticker.getImagePath(), sticker.isRemoved());
                StickerUnlockParams stickerCategoryTab = new StickerUnlockParams(
                        holder.newMarkView.getDrawable(), sticker.getStorePreviewPath(), source, false);
                // Every other non-ready sticker starts the effect click flow with the preview
                // drawable and source.
                ResourceUtils.handleEffectClick(activity, stickerFile,
                        stickerCategoryTab, downloadActionListener);
            }
        }
    }

    /**
     * Reports the selection to the listener, if any, and always logs the click when the sticker is
     * special.
     */
    private void onStickerSelected(LiveSticker sticker) {
        if (selectListener != null) {
            selectListener.onStickerSelected2(sticker);
        }
        LiveStickerSpecialLogger.logClickIfSpecial(sticker);
    }

    String getSelectedId() {
        return selectedId;
    }

    @Override
    public int getItemCount() {
        // Needs stickers to be non-null.
        return stickers.size();
    }

    /**
     * Overridable Glide model for the cell image; the default is the preview path.
     */
    protected String getStickerKey(LiveSticker sticker) {
        return sticker.getPreviewPath();
    }

    /**
     * Looks up the cell's image, overlay icons and progress bar once, so binds don't search the
     * view tree again.
     */
    class StickerViewHolder extends RecyclerView.ViewHolder {
        NewMarkImageView newMarkView;
        ImageView downloadIcon;
        ImageView rewardAdIcon;
        ProgressBar progressBar;
        ImageView featureIcon;

        StickerViewHolder(View itemView) {
            super(itemView);
            newMarkView = (NewMarkImageView) itemView.findViewById(R.id.live_sticker_item_view);
            downloadIcon = (ImageView) itemView.findViewById(R.id.live_sticker_item_download_icon);
            rewardAdIcon = (ImageView) itemView.findViewById(R.id.live_sticker_item_reward_ad_iv);
            progressBar = (ProgressBar) itemView.findViewById(R.id.live_sticker_item_progress_bar);
            featureIcon = (ImageView) itemView.findViewById(R.id.live_sticker_item_feature_icon);
        }
    }

    /**
     * Subclasses may return a real index to select a cell by default; hasPendingSelection and
     * refreshSelection compare against this value.
     */
    protected int getDefaultPosition() {
        // no default selection
        return -1;
    }

    private boolean hasPendingSelection() {
        return (selectedPosition != getDefaultPosition());
    }

    /**
     * Notifies the old cell, resets to the default, then notifies the default position, so both
     * redraw their highlight.
     */
    private void refreshSelection() {
        notifyItemChanged(selectedPosition, refreshPayload);
        selectedPosition = getDefaultPosition();
        notifyItemChanged(selectedPosition, refreshPayload);
    }

    /**
     * null clears any selection. A sticker not in this list sets noSelection. An available sticker
     * in the list becomes the selection. An unavailable one only records its name, and only while
     * its download is pending.
     */
    void onSelectionChanged(LiveSticker sticker) {
        if (sticker == null) {
            if (hasPendingSelection()) {
                refreshSelection();
            }
        } else {
            if (!stickers.contains(sticker)) {
                notifyItemChanged(selectedPosition, refreshPayload);
                selectedPosition = noSelection;
                notifyItemChanged(selectedPosition, refreshPayload);
            } else {
                int position = stickers.indexOf(sticker);
                if (sticker.isAvailable()) {
                    setSelectedPosition(position);
                } else {
                    boolean pendingDownload = ResourceUtils.hasPendingDownload(ResourceUtils.createDownloadItem(sticker.getName(), sticker.getImagePath(), sticker.isRemoved()));
                    if (pendingDownload) {
                        selectedId = sticker.getName();
                    }
                }
            }
        }
    }

    /**
     * Old and new positions both rebind with refreshPayload. For example, moving from 3 to 5
     * redraws cell 3 as unselected and cell 5 as selected, without reloading either image.
     */
    protected void setSelectedPosition(int position) {
        notifyItemChanged(selectedPosition, refreshPayload);
        selectedPosition = position;
        notifyItemChanged(selectedPosition, refreshPayload);
    }

    private int getStickerState(LiveSticker sticker) {
        // 2:ready, 1:downloading, 0:download
        boolean downloading = ResourceUtils.hasPendingDownload(ResourceUtils.createDownloadItem(sticker.getName(), sticker.getImagePath(), sticker.isRemoved()));
        // A pending download outranks availability, so an available sticker that is still
        // downloading reports 1, not 2.
        int ret;
        if (downloading) {
            ret = 1;
        } else if (sticker.isAvailable()) {
            ret = 2;
        } else {
            ret = 0;
        }
        return ret;
    }

    /**
     * Without this listener, taps on enabled but not downloaded stickers have no effect.
     */
    void setListener(LiveStickerGiftCallback listener) {
        this.listener = listener;
    }
}
