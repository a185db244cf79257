/*
 * Binds filter entries into store list rows and handles taps on a row's controls. Binding shows
 * the filtered preview through Glide, then loads the original image into a second view, and sets
 * badges that choose among apply, free, coin price, reward and unlock states. Taps on the badge
 * controls branch to the daily recommendation alert, a reward dialog or the download flow. Those
 * callbacks re-run the badge logic or ask the owner to refresh. A filter matching the detail
 * screen's selection is opened once automatically when it is first bound.
 */
package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lantavel.colorcam.engine.filter.FilterInfo;
import com.lantavel.colorcam.store.activity.StoreFilterDetailActivity;

import java.util.List;

public final class StoreFilterAdapter extends ItemDelegate<FilterInfo> {

    /**
     * Solid light-gray fill shown in the preview slot while the store image loads.
     */
    private final Drawable placeholderDrawable = new ColorDrawable(0xffe8e8e8);
    /**
     * Called after a download is cancelled or a recommendation is accepted, downloaded or
     * unlocked, so the owner can refresh the list; it may be null, and every use checks.
     */
    private CompletionCallback refreshListener;

    /**
     * Read once per adapter, so a width change after construction is not reflected in row sizes.
     */
    private int screenWidth = BaseApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    /**
     * Set in createViewHolder and read while binding for the thumbnail size, so it stays 0 until
     * the first holder is created.
     */
    private int itemHeight;

    private Activity activity;
    private FilterAdapter.FilterItemListener clickListener;
    /**
     * The filter of the daily recommendation current at construction, or null when there is none;
     * taps on this filter go through the recommendation alert instead of the normal flow.
     */
    private FilterInfo selectedFilter;
    /**
     * The filter the detail activity has selected; binding an equal, unavailable filter triggers
     * the one-time automatic open.
     */
    private FilterInfo detailFilter;
    /**
     * Latches after the first automatic open, so later rebinds do not repeat it for the lifetime
     * of this adapter.
     */
    private boolean autoOpened;
    /**
     * Used for the original-image load: cached in memory and on disk and scaled exactly to the
     * requested size.
     */
    private ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    /**
     * The activity must be a StoreFilterDetailActivity, because its selected filter is read
     * through a cast that otherwise throws ClassCastException.
     */
    public StoreFilterAdapter(Activity activity, FilterAdapter.FilterItemListener clickListener, CompletionCallback refreshListener) {
        this.clickListener = clickListener;
        this.refreshListener = refreshListener;
        this.activity = activity;
        RecommendItem recommendItem = DailyRecommender.getInstance().getCurrentItem();
        if (recommendItem !=null){
            selectedFilter = recommendItem.getFilter();
        }
        detailFilter = ((StoreFilterDetailActivity)activity).getSelectedFilter();
    }

    @Override
    protected boolean accepts(FilterInfo item) {
        return true;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // Row height follows the screen width at a fixed ratio; a 1000-pixel-wide screen gives 537
        // pixels after the int cast truncates.
        itemHeight = (int) (0.537037F * screenWidth);
        FilterViewHolder holder = new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources2.LayoutRes.item_store_filter, parent, false));
        // Both image views get the same height, so the original and filtered previews match in
        // size.
        holder.filterImage.getLayoutParams().height = itemHeight;
        holder.originalImage.getLayoutParams().height = itemHeight;
        return holder;
    }

    /**
     * True when the filter is downloaded and ad unlocking is on, or usable and coin unlocking is
     * on; such rows show the unlock icon and hide the status button.
     */
    private boolean isLockedForUser(FilterInfo item) {
        return (item.isDownloaded() && AdManager.isUnlockByAdEnabled()) || (item.isUsable() && AdManager.isUnlockByCoinEnabled());
    }


    @Override
    protected void bindViewHolder(final FilterInfo info, RecyclerView.ViewHolder holder, List<Object> payloads, boolean isFirstRow, boolean isLastRow) {
        final FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
        // An empty payload list means a full bind; a payload of 101 or -1 only refreshes badges,
        // and any other partial update expects a Float progress value as the first payload, which
        // the cast unboxes.
        if (payloads.isEmpty()) {
            if (AdConfig.getInstance().isNewMark(info)) {
                filterViewHolder.newMarkImage.setVisibility(View.VISIBLE);
            } else {
                filterViewHolder.newMarkImage.setVisibility(View.GONE);
            }
            // updateBadges, called from bindClicks further down, resets these same views, so its
            // outcome is what remains after a full bind.
            if (isLockedForUser(info)) {
                filterViewHolder.unlockImage.setVisibility(View.VISIBLE);
                filterViewHolder.status.setVisibility(View.GONE);
            } else {
                filterViewHolder.unlockImage.setVisibility(View.GONE);
                if (isHomeLayout()) {
                    filterViewHolder.status.setVisibility(View.VISIBLE);
                }
            }

            filterViewHolder.name.setText(info.getId());
            filterViewHolder.description.setText(info.getNote());
            if (isHomeLayout()) {
                filterViewHolder.shortName.setVisibility(View.GONE);
                filterViewHolder.description.setVisibility(View.GONE);
            }

            // A tap on the preview selects the filter; the new mark is cleared and recorded as
            // read only when the filter is not locked for the user, so locked filters keep their
            // badge.
            filterViewHolder.filterImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onFilterSelected(info);
                    //点击原图即取消标记
                    if (filterViewHolder.newMarkImage.getVisibility() == View.VISIBLE && !isLockedForUser(info)) {
                        filterViewHolder.newMarkImage.setVisibility(View.GONE);
                        AdConfig.getInstance().markAsRead(info);
                    }
                }
            });
            bindClicks(info, filterViewHolder);

            // The original image is requested at full screen width by the row height, for example
            // 1000 by 537.
            final ImageSize thumbSize = new ImageSize(
                    screenWidth,
                    itemHeight);
            // The original image is loaded only after the store preview succeeds; both listener
            // methods return false, so Glide still places the resource or error state into the
            // target itself.
            Glide.with(activity)
                    .load(info.getStoreUrl())
                    .listener(new RequestListener<Drawable>(){

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            loadThumbnail(info, filterViewHolder, thumbSize);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                    })
                    .apply(new RequestOptions().placeholder(placeholderDrawable))
                    .into(filterViewHolder.filterImage);

        } else if (payloads.contains(101)) {
            // 101 and -1 both lead to a badge refresh without rebinding images or listeners.
            updateBadges(info, filterViewHolder);
        } else if (payloads.contains(-1)){
            updateBadges(info,filterViewHolder);
        } else {
            // Progress payloads only move the status button's progress; nothing else in the row
            // changes.
            float progress = (float) payloads.get(0);
            filterViewHolder.status.setProgress(progress);
        }

        // Runs after every kind of bind, partial ones included, but the latch lets it fire once
        // per adapter; filters that are already available are never auto-opened.
        if (info.equals(detailFilter) && !autoOpened && !info.isAvailable()) {
            autoOpened = true;
            // The recommended filter goes through the recommendation alert; any other filter first
            // gets its store image set on the row, because the download flow passes the row's
            // current drawable along, then continues as a tap.
            if (info.equals(selectedFilter)){
                requestUnlock(info,filterViewHolder, "home_hot_effects");
            }else {
                // The 500 ms timeout bounds the wait, and onLoadFailed still proceeds to the tap,
                // so the auto-open happens even without an image.
                Glide.with(activity).load(info.getStoreUrl())
                        .apply(new RequestOptions().timeout(500))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                applyDrawable(resource, transition);
                            }

                            private void applyDrawable(Drawable resource, Transition<? super Drawable> transition) {
                                filterViewHolder.filterImage.setImageDrawable(resource);
                                onFilterTap(info, filterViewHolder);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                onFilterTap(info, filterViewHolder);
                            }
                        });
            }
        }
    }

    /**
     * Branches like a badge tap on a non-recommended filter: flagged filters the reward manager
     * can unlock go to the reward dialog, all others to the download flow, tagged with the home
     * source name.
     */
    private void onFilterTap(FilterInfo info, FilterViewHolder filterViewHolder) {
        if (info.isFlagged() && RewardManager.isUnlockable(info.getUniqueKey())) {
            unlockByAd(info, filterViewHolder, "home_hot_effects");
        } else {
            downloadFilter(info, filterViewHolder, "home_hot_effects");
        }
    }

    private boolean isHomeLayout() {
        return clickListener.getViewType() == 1;
    }


    /**
     * Loads the original image into the second view; only after it completes does pressing the
     * preview switch between the two.
     */
    private void loadThumbnail(final FilterInfo item, final FilterViewHolder holder, ImageSize thumbSize) {
        ImageLoader.getInstance().displayImage(item.getOriginalUrl(), new ImageViewAware(holder.originalImage), imageOptions, thumbSize, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Pressing hides the filtered preview, and releasing or cancelling shows it again;
                // returning false leaves the event to the view, so its click listener still fires.
                holder.filterImage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            holder.filterImage.setVisibility(View.INVISIBLE);
                            cancelProgress(holder);
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            holder.filterImage.setVisibility(View.VISIBLE);
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            holder.filterImage.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    private void cancelProgress(FilterViewHolder filterViewHolder) {
        ValueAnimator valueAnimator = createProgressAnimator(filterViewHolder);
        if (valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
    }

    /**
     * Builds an unstarted one-second animator from 0 to 1 that widens the preview's clip from the
     * left edge; cancelling it restores the full width.
     */
    private ValueAnimator createProgressAnimator(final FilterViewHolder filterViewHolder) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(1000);
        valueAnimator.setRepeatCount(0);
        valueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setClipProgress(1f, filterViewHolder);
                super.onAnimationCancel(animation);
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = Math.max(0f, Math.min(1f, (float) animation.getAnimatedValue()));
                setClipProgress(alpha, filterViewHolder);
            }
        });
        return valueAnimator;
    }

    /**
     * Clips the preview to a left-anchored rectangle whose width is the given fraction of the view
     * width; a 600-pixel view at 0.5 gives the rect 0,0,300,height.
     */
    private void setClipProgress(float pro, FilterViewHolder filterViewHolder) {
        ViewClipUtil.setClipBounds(filterViewHolder.filterImage,
                new Rect(0, 0, (int) (filterViewHolder.filterImage.getWidth() * pro),
                        filterViewHolder.filterImage.getHeight()));
    }

    /**
     * Refreshes badges first, then gives the unlock icon, status button, coin layout and reward
     * icon one shared listener, so whichever badge updateBadges left visible behaves the same.
     */
    private void bindClicks(final FilterInfo info, final FilterViewHolder holder) {
        updateBadges(info, holder);

        View.OnClickListener preClickListener = v -> {
            // Repeated taps inside the throttle window are ignored, so one press cannot start two
            // flows.
            if (!ClickThrottle.isDoubleClick()) {
                // Branch order matters: the recommended filter takes the alert path even when it
                // is also flagged.
                if (info.equals(selectedFilter)) {
                    requestUnlock(info, holder, "store");
                } else if (info.isFlagged() && RewardManager.isUnlockable(info.getUniqueKey())) {
                    unlockByAd(info, holder, "store");
                } else {
                    downloadFilter(info, holder, "store");
                }
            }
        };

        holder.unlockImage.setOnClickListener(preClickListener);
        holder.status.setOnClickListener(preClickListener);
        holder.coinLayout.setOnClickListener(preClickListener);
        holder.rewardImage.setOnClickListener(preClickListener);
    }


    /**
     * An available filter is treated as applied at once: its new mark is cleared and
     * onFilterUnselected is called; otherwise the download or unlock flow starts with the row's
     * current preview drawable and the given source name.
     */
    private void downloadFilter(final FilterInfo item, final FilterViewHolder holder, String from) {

        if (item.isAvailable()) {
            if (holder.newMarkImage.getVisibility() == View.VISIBLE) {
                holder.newMarkImage.setVisibility(View.GONE);
                AdConfig.getInstance().markAsRead(item);
            }

            if (clickListener != null) {
                clickListener.onFilterUnselected(item);
            }
        } else {
            // log stats: store effects download clicked
            TrackerEventLogger.log("store_effects_download");
            // The preview drawable is read at this moment, so it is the placeholder if the store
            // image has not loaded yet.
            StickerUnlockParams styleItem = new StickerUnlockParams(holder.filterImage.getDrawable(), item.getStoreUrl(), from, true, true);

            ResourceUtils.handleEffectClick(activity, ResourceUtils.createFilterItem(item), styleItem, new ResourceUtils.DownloadCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onCancel() {
                    // A cancelled flow hides the unlock icon and asks the owner to refresh the
                    // list.
                    if (holder.unlockImage.getVisibility() == View.VISIBLE) {
                        holder.unlockImage.setVisibility(View.GONE);
                    }

                    if (refreshListener != null) {
                        refreshListener.onComplete();
                    }
                }

                @Override
                public void onFinish(boolean success) {
                    // no matter success or failed
                    if (holder.newMarkImage.getVisibility() == View.VISIBLE) {
                        holder.newMarkImage.setVisibility(View.GONE);
                        AdConfig.getInstance().markAsRead(item);
                    }
                }

                @Override
                public void onApply() {
                    // Applying only acts once the filter has become available, mirroring the
                    // immediate path at the top of this method.
                    if (item.isAvailable()) {
                        if (holder.newMarkImage.getVisibility() == View.VISIBLE) {
                            holder.newMarkImage.setVisibility(View.GONE);
                            AdConfig.getInstance().markAsRead(item);
                        }
                        if (clickListener != null) {
                            clickListener.onFilterUnselected(item);
                        }
                    }
                }
            });

        }
    }

    /**
     * Resets the status button and every other badge to a default before choosing, because
     * recycled holders carry the previous row's state; exactly one of status, coin layout, reward
     * icon or unlock icon ends up visible.
     */
    private void updateBadges(FilterInfo item, FilterViewHolder holder) {
        Resources resources = BaseApplication.getContext().getResources();
        int color = resources.getColor(AppResources2.ColorRes.colorAccent);

        holder.status.reset();
        holder.status.setVisibility(View.VISIBLE);
        holder.rewardImage.setVisibility(View.GONE);
        holder.unlockImage.setVisibility(View.GONE);
        holder.coinLayout.setVisibility(View.GONE);

        // Available filters get a white-on-accent filled Apply button; others get the default
        // accent button style with the Free label.
        if (item.isAvailable()) {
            holder.status.setText(AppResources2.StringRes.apply);
            holder.status.setTextColor(Color.WHITE);
            holder.status.setBackgroundDrawable(ButtonDrawables.createRippleFill(color, resources.getDimension(AppResources2.DimenRes.large_corner_radius)));
        } else {
            holder.status.setText(AppResources2.StringRes.store_text_free);
            holder.status.setTextColor(color);
            holder.status.setBackgroundDrawable(ButtonDrawables.createDefaultButton(color, (int) resources.getDimension(AppResources2.DimenRes.large_corner_radius)));
        }

        // Flagged filters the reward manager can unlock replace the status button with the coin
        // price when the coin center is on, else with the reward icon; the lock check applies only
        // when this does not match.
        if (item.isFlagged() && RewardManager.isUnlockable(item.getUniqueKey())) {
            holder.status.setVisibility(View.GONE);
            if (CoinCenterManager.getInstance().isCoinCenterEnabled()) {
                holder.costText.setText(String.valueOf(CoinCenterManager.getInstance().getUnlockEffectsPrice()));
                holder.coinLayout.setVisibility(View.VISIBLE);
                holder.coinLayout.setBackground(ButtonDrawables.createDefaultButton(color, 300));
                holder.rewardImage.setVisibility(View.GONE);
            } else {
                holder.rewardImage.setVisibility(View.VISIBLE);
            }
        } else if (isLockedForUser(item)) {
            holder.unlockImage.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
        }
    }


    /**
     * Both dialog outcomes refresh the badges; only a reward also starts the download, and only if
     * the filter is still not available.
     */
    private void unlockByAd(final FilterInfo info, final FilterViewHolder holder, final String from) {
        RewardManager.showRewardDialog(activity, new RewardManager.RewardCallback() {
            @Override
            public void onReward() {
                updateBadges(info, holder);

                if (!info.isAvailable()) {
                    downloadFilter(info, holder, from);
                }
            }

            @Override
            public void onClose() {
                updateBadges(info, holder);
            }
        }, info.getUniqueKey(), "filter", from, info.getStoreUrl());
    }

    /**
     * Unavailable filters open the daily recommendation alert; available ones go straight to
     * downloadFilter, which then just applies them.
     */
    private void requestUnlock(FilterInfo info, FilterViewHolder holder, String from) {
        if (!info.isAvailable()) {
            DailyRecommender.getInstance().showAlert(activity, new DailyRecommender.RecommendListener() {
                @Override
                public void onAccepted(RecommendItem recommendItem) {
                    // The download targets the recommendation's filter, which need not be the
                    // bound one, yet it reuses this row's holder for its preview and badges.
                    if (recommendItem.getFilter() != null) {
                        downloadFilter(recommendItem.getFilter(), holder, from);
                        if (refreshListener != null) {
                            refreshListener.onComplete();
                        }
                    }
                }

                @Override
                public void onDownloaded(RecommendItem recommendItem) {
                    if (recommendItem.getFilter() != null) {
                        if (refreshListener != null) {
                            refreshListener.onComplete();
                        }
                    }
                }

                @Override
                public void onUnlocked(RecommendItem recommendItem) {
                    if (recommendItem.getFilter() != null) {
                        // Unlocking clears the filter's flag, so later badge passes no longer
                        // offer the reward route.
                        recommendItem.getFilter().setFlagged(false);
                        if (refreshListener != null) {
                            refreshListener.onComplete();
                        }
                    }
                }
            });
        }else {
            downloadFilter(info, holder, from);
        }
    }

}
