/*
 * Shows a row of recommended live stickers, drawing each cell's download, progress, reward and
 * feature badges from its download state, and turns taps into selection, a reward dialog or a
 * download. A cell's state and click handler are applied only once Glide has delivered its
 * preview. Taps go through downloadSticker, which either selects an available sticker or hands it
 * to ResourceUtils and registers downloadListener with ResourceDownloadManager. That listener
 * refreshes cells as the download moves on and detaches itself on cancel, failure or finish. On
 * finish it selects the sticker if it is still the last one tapped.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lantavel.colorcam.livesticker.LiveSticker;
import com.lantavel.colorcam.widget.NewMarkImageView;

import java.util.List;

public class LiveStickerRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LiveSticker> stickers;
    private RecommendListener listener;
    /**
     * Name of the sticker last sent to downloadSticker. onFinished selects a finished download
     * only when it matches this name, so a later tap on another sticker stops that auto-select.
     */
    private String selectedStickerId;
    private Activity activity;
    /**
     * Passed through as the "from" value of the tracking events.
     */
    private String from;

    public LiveStickerRecommendAdapter(List<LiveSticker> stickers, RecommendListener listener, Activity activity, String from) {
        this.stickers = stickers;
        this.listener = listener;
        this.activity = activity;
        this.from = from;
    }
    public interface RecommendListener {
        void onStickerSelected(LiveSticker sticker);

        void onClick2();
    }

    /**
     * One listener is shared by every download this adapter starts. Cells are matched by sticker
     * name, so a resource refreshes the cell whose LiveSticker has the same name.
     */
    private ResourceDownloadManager.DownloadListener downloadListener = new ResourceDownloadManager.DownloadListener() {
        @Override
        public void onDownloadStart(StickerResource resource) {
            refreshItemById(resource.getName());
        }

        @Override
        public void onDownloadProgress(StickerResource resource, float percent) {

        }

        @Override
        public void onDownloadComplete(StickerResource resource, long fileSize) {
        }

        // Cancel, failure and finish each remove this listener from the resource, so a retry must
        // add it again, which downloadSticker does.
        @Override
        public void onCancelled(StickerResource resource) {
            refreshItemById(resource.getName());
            ResourceDownloadManager.getInstance().removeListener(resource, this);
        }

        @Override
        public void onFinished(StickerResource resource) {
            LiveStickerRepository.getInstance().addToMyStickers(resource.getName());
            // Refreshes the whole list once per matching sticker. Only when this is the selected
            // download does it then move the selection to that position and report it to the
            // listener.
            for (int i = 0; i < stickers.size(); i++) {
                if (TextUtils.equals(stickers.get(i).getName(), resource.getName())) {
                    notifyDataSetChanged();
                }
            }
            if (TextUtils.equals(selectedStickerId, resource.getName())) {
                for (int i = 0; i < stickers.size(); i++) {
                    if (TextUtils.equals(stickers.get(i).getName(), resource.getName())) {
                        setSelectedPosition(i);
                        break;
                    }
                }
            }
            ResourceDownloadManager.getInstance().removeListener(resource, this);
        }

        @Override
        public void onDownloadFailed(StickerResource resource) {
            refreshItemById(resource.getName());
            ResourceDownloadManager.getInstance().removeListener(resource, this);
        }

        @Override
        public void onListenerAttached(StickerResource resource) {
            ListenerHelper.registerListener(this, resource);
        }

        @Override
        public void onListenerDetached(StickerResource resource) {
            ListenerHelper.unregisterListener(this, resource);
        }
    };


    /**
     * Cell height is 9.3% of the screen height: 2000 px gives 186.
     */
    public int itemHeight = (int) (ScreenUtils2.screenHeight * 0.093);

    private int selectedPosition = 0;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StickerViewHolder viewHolder = new StickerViewHolder(LayoutInflater.from(BaseApplication.getContext()).inflate(AppResources2.LayoutRes.live_sticker_recomend_item, parent, false));
        // These layout params replace the inflated ones, so every cell is exactly itemHeight tall,
        // with a width set by its content.
        viewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final StickerViewHolder viewHolder = (StickerViewHolder) holder;
        final NewMarkImageView stickerView = viewHolder.stickerView;
        final ImageView downloadIcon = viewHolder.downloadIcon;
        final ImageView featureIcon = viewHolder.featureIcon;
        final ImageView rewardAdIcon = viewHolder.rewardAdIcon;
        final ProgressBar progressBar = viewHolder.progressBar;
        final LiveSticker sticker = stickers.get(position);

        if (selectedPosition == position) {
            viewHolder.selectedView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedView.setVisibility(View.INVISIBLE);
        }
        if (AdConfig.getInstance().isNewMark(sticker)) {
            stickerView.setShowNewMark(true);
        } else {
            stickerView.setShowNewMark(false);
        }

        // Badges are reset and the cell made unclickable before the async image load. A recycled
        // holder therefore shows no stale badges or handler until onResourceReady runs.
        progressBar.setVisibility(View.INVISIBLE);
        downloadIcon.setVisibility(View.INVISIBLE);
        featureIcon.setVisibility(View.INVISIBLE);
        rewardAdIcon.setVisibility(View.INVISIBLE);
        stickerView.setClickable(false);

        // On load failure nothing below runs, so the cell keeps its placeholder, no badges and no
        // click handler.
        Glide.with(activity).asBitmap()
                .load(sticker.getPreviewPath())
                .apply(placeholderOptions)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource,
                                                   Object model,
                                                   Target target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        int state = getStickerState(sticker);
                        // State 2 shows no badges. State 1 dims the preview to half opacity and
                        // shows a spinner. State 0 branches on whether the sticker is marked
                        // removed.
                        if (state == 2) {
                            stickerView.setAlpha(1f);
                            progressBar.setVisibility(View.INVISIBLE);
                            downloadIcon.setVisibility(View.INVISIBLE);
                            featureIcon.setVisibility(View.INVISIBLE);
                            rewardAdIcon.setVisibility(View.INVISIBLE);
                        } else if (state == 1) {
                            stickerView.setAlpha(0.5f);
                            progressBar.setVisibility(View.VISIBLE);
                            downloadIcon.setVisibility(View.INVISIBLE);
                            featureIcon.setVisibility(View.INVISIBLE);
                            rewardAdIcon.setVisibility(View.INVISIBLE);
                        } else {
                            // A removed sticker is drawn like a pending one. It is marked read
                            // when a download of it from "camera_recommend" is in progress.
                            if (sticker.isRemoved()) {
                                stickerView.setAlpha(0.5f);
                                progressBar.setVisibility(View.VISIBLE);
                                downloadIcon.setVisibility(View.INVISIBLE);
                                featureIcon.setVisibility(View.INVISIBLE);
                                rewardAdIcon.setVisibility(View.INVISIBLE);
                                StickerFile effect = ResourceUtils.createDownloadItem(sticker.getName(), sticker.getImagePath(), sticker.isRemoved());
                                if (ResourceUtils.isDownloading(effect, "camera_recommend")) {
                                    AdConfig.getInstance().markRead(sticker);
                                }
                            } else {
                                stickerView.setAlpha(1f);
                                progressBar.setVisibility(View.INVISIBLE);
                                // && binds tighter than ||, so the feature badge shows when the
                                // sticker is ready and rewards are on, or pending and unlock is
                                // on.
                                if (sticker.isReady() && AdManager.isRewardEnabled() || sticker.isPending() && AdManager.isUnlockEnabled()) {
                                    downloadIcon.setVisibility(View.INVISIBLE);
                                    featureIcon.setVisibility(View.VISIBLE);
                                    rewardAdIcon.setVisibility(View.INVISIBLE);
                                } else {
                                    // Otherwise the download badge shows. The reward-ad badge is
                                    // added only for a selected sticker whose ad key is
                                    // unlockable.
                                    if (sticker.isSelected() && RewardManager.isUnlockable(sticker.getAdKey())) {
                                        downloadIcon.setVisibility(View.VISIBLE);
                                        featureIcon.setVisibility(View.INVISIBLE);
                                        rewardAdIcon.setVisibility(View.VISIBLE);
                                    } else {
                                        downloadIcon.setVisibility(View.VISIBLE);
                                        featureIcon.setVisibility(View.INVISIBLE);
                                        rewardAdIcon.setVisibility(View.INVISIBLE);
                                    }
                                }

                            }
                        }
                        // Setting this listener also makes the view clickable again.
                        stickerView.setOnClickListener(view -> {
                                    // Rapid double taps are dropped before any counting or
                                    // logging.
                                    if (!ClickThrottle.isDoubleClick()) {
                                        if (listener != null) {
                                            listener.onClick2();
                                        }
                                        clickCount++;
                                        TrackerEventLogger.log("livesticker_similar_recommend_click",
                                                "class", LiveStickerRecommendUtils.getFirstSimilarName(sticker.getName()),
                                                "count", "" + clickCount,
                                                "from", from
                                        );
                                        // Tapping any cell but the first turns off the recommend
                                        // guide and redraws the list.
                                        if (position != 0) {
                                            LiveStickerRecommendUtils.setShouldShowRecommendGuide(false);
                                            notifyDataSetChanged();
                                        }
                                        // This uses the same test as the reward badge. A selected,
                                        // unlockable sticker downloads only in onReward; closing
                                        // the dialog just redraws the tapped cell.
                                        if (sticker.isSelected() && RewardManager.isUnlockable(sticker.getAdKey())) {
                                            RewardManager.showRewardDialog(activity, new RewardManager.RewardCallback() {
                                                @Override
                                                public void onReward() {
                                                    downloadSticker(sticker, viewHolder);
                                                }

                                                @Override
                                                public void onClose() {
                                                    notifyItemChanged(position);
                                                }
                                            }, sticker.getAdKey(), "livesticker", "camera", sticker.getStorePreviewPath());
                                        } else {
                                            downloadSticker(sticker, viewHolder);
                                        }
                                    }
                                }
                        );
                        return false;
                    }
                })
                .into(stickerView);

    }

    /**
     * Selects the sticker if it is already available. Otherwise hands it to ResourceUtils
     * and registers downloadListener for it.
     */
    private void downloadSticker(LiveSticker sticker, StickerViewHolder viewHolder) {
        selectedStickerId = sticker.getName();
        AdConfig.getInstance().markRead(sticker);
        // Only onCancel and onApply act here. Cancel hides a visible feature badge and redraws the
        // list; apply passes this callback to DownloadActionBinder.
        ResourceUtils.DownloadCallback downloadActionListener = new ResourceUtils.DownloadCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onCancel() {
                if (viewHolder.featureIcon.getVisibility() == View.VISIBLE) {
                    viewHolder.featureIcon.setVisibility(View.INVISIBLE);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFinish(boolean success) {
            }

            @Override
            public void onApply() {
                DownloadActionBinder.bindActionListener(this);
            }

        };

        int state = getStickerState(sticker);
        // An available sticker is selected at once: the listener is told, and the highlight moves
        // to the sticker's index in the list.
        if (state == 2) {
            if (listener != null) {
                listener.onStickerSelected(sticker);
            }
            selectedPosition = stickers.indexOf(sticker);
            notifyDataSetChanged();
        } else {
            // The download event is logged only for a sticker not yet downloaded, not for one
            // already pending.
            if (state == 0) {
                downloadCount++;
                TrackerEventLogger.log("livesticker_similar_download",
                        "class", LiveStickerRecommendUtils.getFirstSimilarName(sticker.getName()),
                        "count", "" + downloadCount,
                        "from", from
                );

            }
            // The item is rebuilt from the same name, and StickerFile equality is name plus
            // folder. The listener is therefore added for a resource equal to the one
            // handleEffectClick receives.
            StickerFile item = ResourceUtils.createDownloadItem(sticker.getName(), sticker.getImagePath(), sticker.isRemoved());
            StickerUnlockParams styleItem = new StickerUnlockParams(viewHolder.stickerView.getDrawable(), sticker.getStorePreviewPath(), "camera", false);
            ResourceUtils.handleEffectClick(activity, item, styleItem, downloadActionListener);
            // Registered after handleEffectClick returns. ResourceUtils adds its own UI listener
            // separately.
            ResourceDownloadManager.getInstance().addListener(item, downloadListener);
        }
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    /**
     * Calls notifyItemChanged for every position whose sticker name equals id. If nothing matches,
     * it does nothing.
     */
    private void refreshItemById(String id) {
        for (int i = 0; i < stickers.size(); i++) {
            if (TextUtils.equals(stickers.get(i).getName(), id)) {
                notifyItemChanged(i);
            }
        }
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {
        NewMarkImageView stickerView;
        ImageView downloadIcon;
        ProgressBar progressBar;
        ImageView featureIcon;
        ImageView rewardAdIcon;
        TextView selectedView;
        FrameLayout container;

        StickerViewHolder(View itemView) {
            super(itemView);
            stickerView = (NewMarkImageView) itemView.findViewById(AppResources2.IdRes.live_sticker_item_view);
            downloadIcon = (ImageView) itemView.findViewById(AppResources2.IdRes.live_sticker_item_download_icon);
            rewardAdIcon = (ImageView) itemView.findViewById(AppResources2.IdRes.live_sticker_item_reward_ad_iv);
            progressBar = (ProgressBar) itemView.findViewById(AppResources2.IdRes.live_sticker_item_progress_bar);
            featureIcon = (ImageView) itemView.findViewById(AppResources2.IdRes.live_sticker_item_feature_icon);
            selectedView = (TextView) itemView.findViewById(AppResources2.IdRes.selected_view);
            container = (FrameLayout) itemView.findViewById(AppResources2.IdRes.item_container);
        }

    }


    /**
     * Stores the position and notifies the listener when the position is below the list size. It
     * does not redraw the cells itself.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        if (listener != null && position < stickers.size()) {
            listener.onStickerSelected(stickers.get(position));
        }
    }

    // 1: download pending, 2: available locally, 0: not downloaded
    private int getStickerState(LiveSticker sticker) {
        StickerFile item = ResourceUtils.createDownloadItem(sticker.getName(), sticker.getImagePath(), sticker.isRemoved());
        if (ResourceUtils.hasPendingDownload(item)) {
            return 1;
        } else if (sticker.isAvailable()) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * The same placeholder drawable is shown while loading and on error.
     */
    private RequestOptions placeholderOptions =
            new RequestOptions()
                    .placeholder(AppResources2.DrawableRes.ic_webp_live_sticker_place_holder)
                    .error(AppResources2.DrawableRes.ic_webp_live_sticker_place_holder);
    /**
     * Per-adapter counters sent with the tracking events. reset zeroes them along with the
     * selection.
     */
    private int downloadCount = 0;
    private int clickCount = 0;
    /**
     * Moves the selection back to the first cell and empties selectedStickerId, so no download in
     * flight will auto-select.
     */
    public void reset() {
        selectedPosition = 0;
        downloadCount = 0;
        clickCount = 0;
        selectedStickerId = "";
    }
}
