/*
 * Concrete filter adapter that inflates and binds two row kinds: regular filter items (view type
 * 1) and a store entry (view type 3). Row size depends on the page: on the camera page width is
 * the screen width over 5.5 and height wraps content, while on the edit page width is 52dp and
 * height matches the list. Binding reads each filter's state, the selection index kept by
 * FilterListAdapter, and AdConfig, AdManager and RewardManager flags to choose which overlay icons
 * show. Taps on filter rows go to onFilterClicked, while a tap on the store row clears the
 * selection.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lantavel.colorcam.engine.filter.FilterInfo;

import java.util.List;

public final class StyleFilterAdapter extends FilterListAdapter {

    StyleFilterAdapter(Activity activity, List<FilterInfo> filters, int pageType, String sourceTag, FilterSelectListener listener) {
        super(activity, filters, pageType, sourceTag, listener);
    }

    /**
     * Fills every view field of the base holder, which applyFilter and the binder rely on.
     */
    class StyleFilterViewHolder extends FilterViewHolder {
        StyleFilterViewHolder(@NonNull View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(AppResources2.IdRes.style_filter_item_preview_image);
            nameText = itemView.findViewById(AppResources2.IdRes.style_filter_item_name_tv);
            selectIcon = itemView.findViewById(AppResources2.IdRes.style_filter_item_select_image);
            adjustIcon = itemView.findViewById(AppResources2.IdRes.style_filter_item_adjust_image);
            downloadProgress = itemView.findViewById(AppResources2.IdRes.style_filter_item_downloading_progress_bar);
            downloadIcon = itemView.findViewById(AppResources2.IdRes.style_filter_item_download_icon);
            unlockIcon = itemView.findViewById(AppResources2.IdRes.style_filter_item_unlock_feature_icon);
            newMarkIcon = itemView.findViewById(AppResources2.IdRes.style_filter_item_new_mark_image);
            selectBackground = itemView.findViewById(AppResources2.IdRes.style_filter_item_select_bg);
            rewardIcon = itemView.findViewById(AppResources2.IdRes.style_filter_item_reward_image);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        int itemHeight;

        int itemWidth;
        if (isCameraMode()) {
            // A 1080px-wide screen gives round(196.36) = 196px, about five and a half items
            // across.
            itemWidth = Math.round(ScreenUtils2.screenWidth / 5.5f);
        } else {
            itemWidth = ScreenUtils2.dpToPx(52.0f);
        }
        if (isCameraMode()) {
            itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            itemHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // View types other than 1 and 3 leave holder null, so no layout params are set and null is
        // returned.
        if (viewType == 1) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(AppResources2.LayoutRes.style_filter_item, parent, false);
            holder = new StyleFilterViewHolder(itemView);
        } else if (viewType == 3) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources2.LayoutRes.style_filter_store_item, parent, false);
            ViewGroup.LayoutParams iconParams = itemView
                    .findViewById(AppResources2.IdRes.style_filter_store_item_icon).getLayoutParams();
            if (isCameraMode()) {
                iconParams.width = ScreenUtils2.dpToPx(33.0f);
                iconParams.height = ScreenUtils2.dpToPx(33.0f);
            } else {
                iconParams.width = ScreenUtils2.dpToPx(24.0f);
                iconParams.height = ScreenUtils2.dpToPx(24.0f);
            }
            if (!isCameraMode()) {
                View newMark = itemView.
                        findViewById(AppResources2.IdRes.style_filter_store_item_new_mark_image);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) newMark.getLayoutParams();
                // The new-mark badge is half the item width and three quarters of that tall; a
                // 156px item gives 78 by 58 (58.5 truncated).
                lp.width = (int) (itemWidth * 0.5);
                lp.height = (int) (itemWidth * 0.5 * 0.75);
                lp.rightMargin = ScreenUtils2.dpToPx(2.0f);
                lp.topMargin = ScreenUtils2.dpToPx(2.0f);
                newMark.setLayoutParams(lp);
            }
            // Store rows use a plain anonymous holder, so the binder looks their views up by id.
            holder = new RecyclerView.ViewHolder(itemView) {
            };
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, itemHeight);
        if (holder != null) {
            holder.itemView.setLayoutParams(params);
        }
        return holder;
    }

    /**
     * Left empty because RecyclerView calls the payload overload, which handles both full and
     * partial binds.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The type is recomputed from the position, not read from the holder.
        int viewType = getItemViewType(position);

        if (viewType == 3) {
            final ImageView newMark = holder.itemView.findViewById(AppResources2.IdRes.style_filter_store_item_new_mark_image);

            final AdConfig.StickerStateListener mark;
            if (isCameraMode()) {
                mark = AdConfig.cameraFilterMark;
            } else {
                mark = AdConfig.editFilterMark;
            }
            // The store row's new mark follows a separate AdConfig key for the camera and edit
            // pages.
            if (AdConfig.getInstance().isNewMarked(mark)) {
                newMark.setVisibility(View.VISIBLE);
            } else {
                newMark.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(e -> {
                // Tapping the store row clears the filter selection through the listener and marks
                // the store as seen, so the badge stays hidden.
                clearSelection();
                if (newMark.getVisibility() == View.VISIBLE) {
                    newMark.setVisibility(View.GONE);
                    AdConfig.getInstance().markSeen(mark);
                }
            });
        } else if (viewType == 1) {

            StyleFilterViewHolder s = (StyleFilterViewHolder) holder;
            FilterInfo info = filters.get(position);
            // "origin" rows show a localized name; every other row shows the filter id.
            if (TextUtils.equals(info.getMode(), "origin")) {
                s.nameText.setText(holder.itemView.getContext().getString(AppResources2.StringRes.original_filter_name));
            } else {
                s.nameText.setText(info.getId());
            }
            if (!isCameraMode()) {
                s.nameText.setTextColor(Color.BLACK);
            } else {
                s.nameText.setTextColor(Color.WHITE);
            }
            // Only a full bind loads the preview; selection payloads from setSelectedPosition keep
            // the image already loaded.
            if (payloads.isEmpty()) {
                Glide.with(s.itemView.getContext()).
                        load(info.getPreviewUrl()).
                        apply(new RequestOptions().transforms(new CenterCrop())).
                        into(s.previewImage);
            }

            if (AdConfig.getInstance().isNewMarked(info)) {
                s.newMarkIcon.setVisibility(View.VISIBLE);
            } else {
                s.newMarkIcon.setVisibility(View.GONE);
            }
            if (position == selectedPosition) {
                s.selectBackground.setVisibility(View.VISIBLE);
                // A selected original filter, or any selected filter on the camera page, shows the
                // check icon; a selected non-original filter on the edit page shows the adjust
                // icon instead.
                if (TextUtils.equals(info.getMode(), "origin") || isCameraMode()) {
                    s.adjustIcon.setVisibility(View.GONE);
                    s.selectIcon.setVisibility(View.VISIBLE);
                } else {
                    s.adjustIcon.setVisibility(View.VISIBLE);
                    s.selectIcon.setVisibility(View.GONE);
                }

            } else {
                s.selectBackground.setVisibility(View.GONE);
                s.adjustIcon.setVisibility(View.GONE);
                s.selectIcon.setVisibility(View.GONE);
            }
            if (info.isAvailable()) {
                s.downloadIcon.setVisibility(View.GONE);
                s.unlockIcon.setVisibility(View.GONE);
                s.downloadProgress.setVisibility(View.GONE);
            } else {
                // An unavailable filter shows the unlock icon when it is downloaded or usable and
                // the matching ad type is enabled, and the download icon otherwise; INVISIBLE
                // keeps the download icon's space so the row layout does not change.
                if ((info.isDownloaded() && AdManager.isDownloadedAdEnabled())
                        || (info.isUsable() && AdManager.isUsableAdEnabled())) {
                    s.downloadIcon.setVisibility(View.INVISIBLE);
                    s.unlockIcon.setVisibility(View.VISIBLE);
                } else {
                    s.downloadIcon.setVisibility(View.VISIBLE);
                    s.unlockIcon.setVisibility(View.GONE);
                }
                // The progress bar is hidden on every bind.
                s.downloadProgress.setVisibility(View.GONE);
            }
            if (info.isFlagged() && RewardManager.isUnlockable(info.getUniqueKey())) {
                s.rewardIcon.setVisibility(View.VISIBLE);
            } else {
                s.rewardIcon.setVisibility(View.GONE);
            }
            // The listener captures the position at bind time, so it reports the index the row had
            // when last bound.
            s.itemView.setOnClickListener((view) -> onFilterClicked(info, s, position));
        }
    }
}
