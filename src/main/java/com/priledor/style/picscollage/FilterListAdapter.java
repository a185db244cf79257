/*
 * Base RecyclerView adapter for a horizontal filter picker: it holds the filter list, the selected
 * index and the page mode, and decides what a tap on a filter does. A tap goes through
 * onFilterClicked, which sends the daily recommended filter to DailyRecommender, reward-flagged
 * filters to RewardManager's dialog, and every other filter straight to applyFilter. applyFilter
 * either selects an available filter and reports it to the FilterSelectListener, or hands an
 * unavailable one to ResourceUtils for download or unlock. Subclasses supply view creation and
 * binding, and setSelectedPosition sends selectPayload so their partial binds can refresh only the
 * selection state.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantavel.colorcam.engine.filter.FilterInfo;

import java.util.List;

/**
 * 选择过滤器的RecyclerView的Adapter
 */
public class FilterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Activity activity;
    protected List<FilterInfo> filters;
    /**
     * Index of the highlighted row; starts at 0 and changes only through setSelectedPosition.
     */
    protected int selectedPosition = 0;
    /**
     * Id of the last filter passed to applyFilter, set even when that filter is not yet available,
     * unlike the selected index.
     */
    private String selectedFilterName;
    // 1 - CAMERA页面，其他 - EDIT_IMAGE页面
    private int pageType;
    /**
     * Payload sent with selection-change notifications so a binder can tell a selection refresh
     * from a full rebind.
     */
    protected final String selectPayload = "select_payload";
    /**
     * Daily recommended filter, read once in the constructor; stays null when DailyRecommender has
     * no current item, and is compared with equals in onFilterClicked.
     */
    private FilterInfo currentFilter;
    private FilterSelectListener selectionListener;
    private String sourceTag;

    public interface FilterSelectListener {
        /**
         * 当前实现包含两个用法：
         * 1. 清空选择时：
         * onFilterSelected(null，true)
         * 2. 在滤镜页面点击选择一个可用滤镜时：
         * onFilterSelected(filter,false)这里的filter不等于null
         */
        void onFilterSelected(FilterInfo filterInfo, boolean selectCurrentFilter);
    }

    public FilterListAdapter(Activity activity, List<FilterInfo> filters, int pageType, String sourceTag, FilterSelectListener listener) {
        this.activity = activity;
        // The list reference is kept as given, so later changes to it need a notify call before
        // the view reflects them.
        this.filters = filters;
        this.pageType = pageType;
        this.sourceTag = sourceTag;
        this.selectionListener = listener;
        RecommendItem recommendItem = DailyRecommender.getInstance().getCurrentItem();
        if (recommendItem != null) {
            currentFilter = recommendItem.getFilter();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {

    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 3 for filters whose mode is "store" and 1 for any other mode; 1 is also returned
        // when the list is null.
        int viewType = 1;
        if (filters == null || position > filters.size()) {
            return viewType;
        }
        FilterInfo info = filters.get(position);
        String mode = info.getMode();
        switch (mode) {
            case "store":
                viewType = 3;
                break;
            default:
                viewType = 1;
                break;
        }
        return viewType;
    }

    /**
     * 点击了RecyclerView中某个item,先判断该filter是否为推荐滤镜、是否可用以及是否需要看激励视频解锁，再决定弹窗或直接应用
     */
    protected void onFilterClicked(FilterInfo info, FilterViewHolder holder, int index) {
        // Recommended filter branch: if it is not yet available, DailyRecommender's alert drives
        // the outcome. Accepting applies the filter carried by the item and redraws the row, a
        // finished download only redraws, and an unlock clears the flag on the tapped filter and
        // redraws.
        if (info.equals(currentFilter)) {
            if (!info.isAvailable()) {
                DailyRecommender.getInstance().showAlert(activity, new DailyRecommender.RecommendListener() {
                    @Override
                    public void onAccepted(RecommendItem item) {
                        FilterInfo filterInfo = item.getFilter();
                        if (filterInfo != null) {
                            applyFilter(filterInfo, holder, index);
                            notifyItemChanged(index);
                        }
                    }

                    @Override
                    public void onDownloaded(RecommendItem item) {
                        FilterInfo f = item.getFilter();
                        if (f != null) {
                            notifyItemChanged(index);
                        }
                    }

                    @Override
                    public void onUnlocked(RecommendItem item) {
                        FilterInfo f = item.getFilter();
                        if (f != null) {
                            info.setFlagged(false);
                            notifyItemChanged(index);
                        }
                    }
                });
            } else {
                applyFilter(info, holder, index);
            }
        } else if (info.isFlagged() && RewardManager.isUnlockable(info.getUniqueKey())) {
            RewardManager.showRewardDialog(activity, new RewardManager.RewardCallback() {
                @Override
                public void onReward() {
                    applyFilter(info, holder, index);
                }

                @Override
                public void onClose() {
                    FilterListAdapter.this.notifyItemChanged(index);
                }
            }, info.getUniqueKey(), "filter", isCameraMode() ? "camera" : "edit", info.getStoreUrl());
        } else {
            // Any other filter is applied directly, and applyFilter itself handles the unavailable
            // case.
            applyFilter(info, holder, index);
        }
    }

    private void applyFilter(FilterInfo info, FilterViewHolder holder, int position) {
        // Hiding the new mark also records through AdConfig that the filter was seen, so later
        // binds keep it hidden.
        if (holder.newMarkIcon.getVisibility() == View.VISIBLE) {
            holder.newMarkIcon.setVisibility(View.GONE);
            AdConfig.getInstance().markSeen(info);
        }
        if (holder.rewardIcon.getVisibility() == View.VISIBLE) {
            holder.rewardIcon.setVisibility(View.GONE);
        }
        selectedFilterName = info.getId();
        // An available filter becomes the selection and is reported with selectCurrentFilter
        // false.
        if (info.isAvailable()) {
            setSelectedPosition(position);
            if (selectionListener != null) {
                selectionListener.onFilterSelected(info, false);
            }
        } else {
            // For an unavailable filter, the current preview drawable, or a default download icon
            // when none has loaded, becomes the placeholder for the download or unlock flow.
            Drawable placeholder = holder.previewImage.getDrawable();
            if (placeholder == null) {
                placeholder = ContextCompat.getDrawable(activity, AppResources2.DrawableRes.filter_download_default_icon);
            }
            StickerFile stickerFile = ResourceUtils.createFilterItem(info);
            StickerUnlockParams dataItem = new StickerUnlockParams(placeholder, info.getStoreUrl(), sourceTag, false);
            ResourceUtils.handleEffectClick(activity, stickerFile, dataItem, new ResourceUtils.DownloadCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onFinish(boolean success) {

                }

                @Override
                public void onCancel() {
                    // Cancelling the flow redraws every row, not just the tapped one.
                    notifyDataSetChanged();
                }

                @Override
                public void onApply() {
                    DownloadCallbacks.bindActionListener(this);
                }
            });

            // The tapped row is redrawn once the flow starts, so the icons hidden above stay in
            // step with the binder.
            notifyItemChanged(position);

        }
        // The click is logged on both paths, tagged with the page mode.
        String from = isCameraMode() ? "camera" : "edit";
        TrackerEventLogger.log("filter_click", "filterName", info.getId(), "from", from);
    }

    public String getClickedFilterName() {
        return selectedFilterName;
    }

    /**
     * 通知监听器清空选择
     */
    protected void clearSelection() {
        if (selectionListener != null) {
            // A null filter with selectCurrentFilter true is the listener's signal to clear the
            // selection.
            selectionListener.onFilterSelected(null, true);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        // Both the old and the new row are notified with selectPayload, so binders that check
        // payloads skip reloading images; moving from 2 to 5 rebinds rows 2 and 5 only.
        notifyItemChanged(this.selectedPosition, selectPayload);
        this.selectedPosition = selectedPosition;
        notifyItemChanged(this.selectedPosition, selectPayload);
    }

    public String getSelectedFilterName() {
        // Reads the filter at the current index; with the default 0 on an empty list this throws
        // IndexOutOfBoundsException.
        FilterInfo info = filters.get(selectedPosition);
        return info.getId();
    }

    protected boolean isCameraMode() {
        // pageType 1 is the camera page; every other value is treated as the edit page.
        return pageType == 1;
    }


    /**
     * Holds the row views that applyFilter and the binder use; this constructor looks none of them
     * up, so a subclass must assign the fields before rows are bound or tapped.
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder {

        ImageView previewImage;
        TextView nameText;

        ImageView selectIcon;
        ImageView adjustIcon;
        View selectBackground;

        public ProgressBar downloadProgress;
        public ImageView downloadIcon;
        public ImageView unlockIcon;
        ImageView newMarkIcon;
        ImageView rewardIcon;


        FilterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
