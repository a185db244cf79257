/*
 * RecyclerView adapter for a strip of makeup choices in camera or edit mode. It shows three kinds
 * of cell chosen by each item's sort index: an ad cell (102), a none cell (101) and sticker cells
 * for everything else. A sticker tap selects the item, opens a reward dialog or starts a download.
 * Download events come back through ItemDownloadListener as partial rebinds with a
 * download_success or download_fail payload. Selection lives in selectedItem, selectedHolder and
 * each item's checked flag and is mirrored into MakeUpConfig.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.lantavel.colorcam.ad.ecommerce.EcommerceWebViewActivity;
import com.lantavel.colorcam.widget.CircleShadowBackgroundView;
import com.lantavel.colorcam.widget.NewMarkImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MakeupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each item's sort index doubles as its view type.
     */
    private List<MakeupItem> items;
    /**
     * Holder of the most recently bound none cell, kept so selecting a sticker can unselect it.
     */
    private NoStickerHolder noStickerHolder;
    /**
     * Holder currently showing the selection highlight; it is cleared when another cell takes the
     * selection.
     */
    private StickerHolder selectedHolder;
    /**
     * The checked item. A new selection first unchecks this one and then checks the new item, so
     * the checked flag moves along with it.
     */
    private MakeupItem selectedItem;
    private OnStickerSelectListener itemSelectListener;
    /**
     * Gates tap handling in both the none cell and the sticker cells.
     */
    private boolean clickEnabled = true;
    private Activity activity;
    private RecyclerView recyclerView;
    private boolean darkTheme;
    private boolean isCamera;
    /**
     * Static, so every adapter instance shares it. It holds the look currently applied and is
     * cleared when a single makeup item is picked or the none cell of the looks group is tapped.
     */
    private static MakeupItem selectedLooksItem;
    /**
     * Camera mode uses a bitmap placeholder that also serves as the error image, and edit mode
     * uses a vector placeholder with no error image. Both crop covers to a circle.
     */
    private RequestOptions glideOptions;
    /**
     * One cached listener per item, so repeated taps reuse the same listener object for that
     * resource.
     */
    private Map<StickerResource, ItemDownloadListener> downloadListeners = new HashMap<>();

    public void setItemSelectListener(OnStickerSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * isCamera is fixed here and chooses placeholders, layouts, theming and the camera or edit
     * label sent with reward and download requests.
     */
    public MakeupAdapter(List<MakeupItem> items, OnStickerSelectListener itemSelectListener, Activity activity, RecyclerView recyclerView, boolean isCamera) {
        this.items = items;
        this.itemSelectListener = itemSelectListener;
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.isCamera = isCamera;
        if (isCamera) {
            glideOptions = new RequestOptions()
                    .placeholder(AppResources2.DrawableRes.ic_webp_live_sticker_place_holder)
                    .error(AppResources2.DrawableRes.ic_webp_live_sticker_place_holder)
                    .circleCrop();
        } else {
            glideOptions = new RequestOptions()
                    .placeholder(VectorDrawableUtils.createVectorDrawable(activity, AppResources2.DrawableRes.beauty_sticker_place_holder_vector_icon))
                    .circleCrop();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Edit mode on screens at least 16:9 gets cells one 5.5th of the screen wide at full
        // height; every other case gets square cells of that width. Example: a 1080 pixel wide
        // screen gives 1080 / 5.5 = 196.36, truncated to 196.
        if (!isCamera && Float.compare(ScreenUtils2.getScreenRatio(), 16f / 9) >= 0) {
            int itemWidth = (int) (ScreenUtils2.screenWidth / 5.5f);
            // -1 is RecyclerView's MATCH_PARENT, so the cell fills the strip height.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth, -1);
            if (type == 102) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources2.LayoutRes.layout_ecommerce_ad_container, viewGroup, false);
                view.setLayoutParams(layoutParams);
                return new EcommerceHolder(view);
            } else if (type == 101) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources2.LayoutRes.no_makeup_sticker_layout, viewGroup, false);
                view.setLayoutParams(layoutParams);
                return new NoStickerHolder(view);

            } else {
                View view;
                if (isCamera) {
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources2.LayoutRes.makeup_item_layout_camera, viewGroup, false);
                } else {
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources2.LayoutRes.makeup_item_layout_edit, viewGroup, false);
                }

                view.setLayoutParams(layoutParams);
                return new StickerHolder(view);
            }
        } else {
            RecyclerView.LayoutParams layoutParams;
            int itemSize = (int) (ScreenUtils2.screenWidth / 5.5f);
            layoutParams = new RecyclerView.LayoutParams(itemSize, itemSize);
            if (type == 102) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources2.LayoutRes.layout_ecommerce_ad_container, viewGroup, false);
                view.setLayoutParams(layoutParams);
                return new EcommerceHolder(view);
            } else if (type == 101) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources2.LayoutRes.no_makeup_sticker_layout, viewGroup, false);
                view.setLayoutParams(layoutParams);
                return new NoStickerHolder(view);

            } else {
                View view;
                if (isCamera) {
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources2.LayoutRes.makeup_item_layout_camera, viewGroup, false);
                } else {
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources2.LayoutRes.makeup_item_layout_edit, viewGroup, false);
                }
                view.setLayoutParams(layoutParams);
                return new StickerHolder(view);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the raw sort index, which onCreateViewHolder compares with 101 and 102; any
        // other value produces a sticker cell.
        return items.get(position).getSortIndex();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MakeupItem item = items.get(position);
        // Ad cell: the item's description is loaded as the icon URL, and a tap opens the item's
        // url in the in-app web page.
        if (item.getSortIndex() == 102) {
            EcommerceHolder ecommerceHolder = (EcommerceHolder) holder;
            String url = item.getDescription();
            Glide.with(BaseApplication.getContext())
                    .load(url)
                    .into(ecommerceHolder.adIcon);
            ((EcommerceHolder) holder).adIcon.setOnClickListener(v -> {
                EcommerceWebViewActivity.start(item.getUrl());
            });
        } else if (item.getSortIndex() == 101) {
            final NoStickerHolder currentHolder = (NoStickerHolder) holder;
            // Remembered so that selectDownloadedItem can clear this cell's selected state.
            noStickerHolder = currentHolder;
            if (darkTheme) {
                noStickerHolder.stickerImage.setImageResource(AppResources2.DrawableRes.selector_live_sticker_select_none_balck);
            } else {
                noStickerHolder.stickerImage.setImageResource(AppResources2.DrawableRes.selector_live_sticker_select_none);
            }
            // Seeds the selection with the none item, so the click handler below has an item to
            // uncheck.
            if (selectedItem == null) {
                selectedItem = item;
            }
            if (item.isChecked()) {
                currentHolder.stickerImage.setSelected(true);
            } else {
                currentHolder.stickerImage.setSelected(false);
            }
            // Tapping an unchecked none cell notifies the group listener, drops the sticker
            // highlight and moves the checked flag here. In the looks group it also resets the
            // MakeUpConfig selection for the current mode and forgets the applied look.
            currentHolder.stickerImage.setOnClickListener(v -> {
                if (!item.isChecked()) {
                    if (itemSelectListener != null && clickEnabled) {
                        itemSelectListener.onGroupSelected(item.getFolder());
                    }
                    if (selectedHolder != null) {
                        selectedHolder.editBackground.setBackground(null);
                    }
                    currentHolder.stickerImage.setSelected(true);
                    selectedItem.setChecked(false);
                    selectedItem = item;
                    selectedItem.setChecked(true);
                    if ("MakeUp_Looks".equals(item.getFolder())) {
                        if (isCamera) {
                            MakeUpConfig.getInstance().resetCameraSelection();
                        } else {
                            MakeUpConfig.getInstance().resetEditSelection();
                        }
                        selectedLooksItem = null;
                    }
                }
            });
        } else {
            final StickerHolder stickerHolder = (StickerHolder) holder;
            // Holders are recycled, so every indicator, the highlight and the old click handler
            // are reset before this item's state is applied.
            stickerHolder.downloadIcon.setVisibility(View.INVISIBLE);
            stickerHolder.downloadingProgress.setVisibility(View.INVISIBLE);
            stickerHolder.rewardUnlockIcon.setVisibility(View.INVISIBLE);
            stickerHolder.shadowBackground.setVisibility(View.INVISIBLE);
            stickerHolder.editBackground.setBackground(null);
            stickerHolder.stickerPreview.setOnClickListener(null);
            if (item.isRewardVideo() && !item.isDownloaded()) {
                bindDownloadProgress(item, position);
            }
            // Binding a checked item also makes it the tracked selection, so the highlight can be
            // moved off it later.
            if (item.isChecked()) {
                stickerHolder.editBackground.setBackground(activity.getResources().getDrawable(AppResources2.DrawableRes.painting_item_bg));
                selectedHolder = stickerHolder;
                selectedItem = item;
            } else {
                stickerHolder.editBackground.setBackground(null);
            }
            if (darkTheme) {
                stickerHolder.rewardUnlockIcon.setColorFilter(Color.parseColor("#cccccc"));
                if (isCamera) {
                    stickerHolder.shadowBackground.setMainColor(Color.WHITE);
                    stickerHolder.downloadIcon.setImageResource(AppResources2.DrawableRes.sticker_download_black);
                }
            } else if (isCamera) {
                stickerHolder.downloadIcon.setImageResource(AppResources2.DrawableRes.sticker_download);
                stickerHolder.rewardUnlockIcon.setColorFilter(Color.WHITE);
                stickerHolder.shadowBackground.setMainColor(Color.WHITE);
            }

            // The tap handler is installed only once the cover bitmap arrives, because that bitmap
            // becomes the download thumbnail; until then the handler cleared above leaves the cell
            // inert.
            Glide.with(activity).asBitmap()
                    .load(item.getCoverPath())
                    .apply(glideOptions)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            // Returning false lets Glide carry on with its normal error handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            return onImageReady((Bitmap) resource, model, target, dataSource, isFirstResource);
                        }

                        public boolean onImageReady(final Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if (isCamera) {
                                stickerHolder.shadowBackground.setVisibility(View.VISIBLE);
                            }
                            // Downloaded or reward-video items show no indicator. Otherwise a
                            // pending download shows the spinner. An item with no download yet
                            // shows the download icon, plus the reward lock and shadow when it is
                            // loaded and unlockable.
                            if (item.isDownloaded() || item.isRewardVideo()) {
                                stickerHolder.downloadIcon.setVisibility(View.GONE);
                                stickerHolder.downloadingProgress.setVisibility(View.GONE);
                                stickerHolder.rewardUnlockIcon.setVisibility(View.GONE);
                                stickerHolder.shadowBackground.setShowShadow(false);
                            } else {
                                if (isDownloaded(item)) {
                                    stickerHolder.downloadIcon.setVisibility(View.GONE);
                                    stickerHolder.downloadingProgress.setVisibility(View.VISIBLE);
                                } else {
                                    stickerHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    stickerHolder.downloadingProgress.setVisibility(View.GONE);
                                    if (item.isLoaded() && RewardManager.isUnlockable(item.getUniqueKey())) {
                                        stickerHolder.rewardUnlockIcon.setVisibility(View.VISIBLE);
                                        stickerHolder.shadowBackground.setShowShadow(true);
                                    }
                                }
                            }

                            stickerHolder.stickerPreview.setOnClickListener(view -> {
                                if (clickEnabled && !item.isChecked()) {
                                    // An unlockable item that is not downloaded goes through the
                                    // reward dialog first. A granted reward continues to selection
                                    // or download, and closing the dialog rebinds the cell to
                                    // refresh its indicators.
                                    if (!item.isDownloaded() && item.isLoaded() && RewardManager.isUnlockable(item.getUniqueKey())) {
                                        String source = isCamera ? "camera" : "edit";
                                        RewardManager.showRewardDialog(activity, new RewardManager.RewardCallback() {
                                            @Override
                                            public void onReward() {
                                                selectDownloadedItem(item, position, stickerHolder, bitmap);
                                            }

                                            @Override
                                            public void onClose() {
                                                notifyItemChanged(position);

                                            }
                                        }, item.getUniqueKey(), "makeup", source, item.getRewardCoverPath(), item.category);
                                        return;
                                    }
                                    selectDownloadedItem(item, position, stickerHolder, bitmap);

                                }
                            });
                            // false lets Glide still put the bitmap into the preview view.
                            return false;
                        }
                    }).into(stickerHolder.stickerPreview);
        }

    }

    /**
     * Returns ResourceUtils.hasPendingDownload; a true result shows the progress spinner instead
     * of the download icon.
     */
    private boolean isDownloaded(MakeupItem item) {
        return ResourceUtils.hasPendingDownload(item);
    }

    private void bindDownloadProgress(final MakeupItem item, final int position) {

    }

    /**
     * Registers the item's listener, created once and cached, with ResourceDownloadManager. It then hands
     * the tap to ResourceUtils with the cover as thumbnail.
     */
    private void startDownload(Activity activity, MakeupItem item, int position, Drawable defaultThumbDrawable) {
        // The map is keyed by the item as a StickerResource, the same key used to register with
        // the download manager.
        ItemDownloadListener listener = downloadListeners.get(item);
        if (listener == null) {
            listener = new ItemDownloadListener(item, position);
            downloadListeners.put(item, listener);
        }
        ResourceDownloadManager.getInstance().addListener(item, listener);
        ResourceUtils.handleEffectClick(activity, item, new StickerUnlockParams(defaultThumbDrawable, item.getRewardCoverPath(), isCamera ? "camera" : "edit", false), null);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        final MakeupItem item = items.get(position);
        if (position == 0) {
            //第一个不处理
            onBindViewHolder(holder, position);
        } else if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            StickerHolder stickerHolder = (StickerHolder) holder;
            if (payloads.contains("download_success")) {
                if (item.isDownloaded()) {
                    // No bitmap is passed, which is fine: this runs only for a downloaded item,
                    // and downloaded items never reach the download branch that uses the bitmap.
                    selectDownloadedItem(item, position, stickerHolder, null);
                }
            } else if (payloads.contains("download_fail")) {
                stickerHolder.downloadIcon.setVisibility(View.VISIBLE);
                stickerHolder.downloadingProgress.setVisibility(View.GONE);
            }
            // Same indicator rules as onImageReady in the full bind.
            if (item.isDownloaded() || item.isRewardVideo()) {
                stickerHolder.downloadIcon.setVisibility(View.GONE);
                stickerHolder.downloadingProgress.setVisibility(View.GONE);
                stickerHolder.rewardUnlockIcon.setVisibility(View.GONE);
                stickerHolder.shadowBackground.setShowShadow(false);
            } else {
                if (isDownloaded(item)) {
                    stickerHolder.downloadIcon.setVisibility(View.GONE);
                    stickerHolder.downloadingProgress.setVisibility(View.VISIBLE);
                } else {
                    stickerHolder.downloadIcon.setVisibility(View.VISIBLE);
                    stickerHolder.downloadingProgress.setVisibility(View.GONE);
                    if (item.isLoaded() && RewardManager.isUnlockable(item.getUniqueKey())) {
                        stickerHolder.rewardUnlockIcon.setVisibility(View.VISIBLE);
                        stickerHolder.shadowBackground.setShowShadow(true);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Selects a downloaded item, or starts the download of an item that is neither downloaded nor
     * a reward-video item. A reward-video item that is not downloaded does nothing here, and an
     * item that is already checked is left as it is.
     */
    private void selectDownloadedItem(MakeupItem item, int position, StickerHolder holder, Bitmap bitmap) {
        boolean isRewardVideo = item.isRewardVideo();
        if (item.isDownloaded()) {
            if (!item.isChecked()) {
                if (selectedHolder != null) {
                    selectedHolder.editBackground.setBackground(null);
                }
                selectedHolder = holder;
                selectedHolder.editBackground.setBackground(activity.getResources().getDrawable(AppResources2.DrawableRes.painting_item_bg));
                if (noStickerHolder != null) {
                    noStickerHolder.stickerImage.setSelected(false);
                }
                if (selectedItem != null) {
                    selectedItem.setChecked(false);
                }
                selectedItem = item;
                selectedItem.setChecked(true);
                // The listener call, the centering scroll and the MakeUpConfig update run only
                // when a listener is set.
                if (itemSelectListener != null) {
                    itemSelectListener.onStickerSelected(item);
                    ScreenUtils2.scrollToCenter(recyclerView, holder.itemView, ScreenUtils2.screenWidth, true, true);
                    // Picking a look resets this mode's single-item selections and records the
                    // look. Picking a single item removes the previous look's selection from
                    // MakeUpConfig and forgets it.
                    if ("MakeUp_Looks".equals(item.getFolder())) {
                        if (isCamera) {
                            MakeUpConfig.getInstance().resetCameraSingleSelection();
                            MakeUpConfig.getInstance().selectCameraLook(item);
                        } else {
                            MakeUpConfig.getInstance().resetEditSingleSelection();
                            MakeUpConfig.getInstance().selectEditLook(item);
                        }
                        selectedLooksItem = item;
                    } else {
                        if (selectedLooksItem != null) {
                            if (isCamera) {
                                MakeUpConfig.getInstance().clearCameraLookSelection(selectedLooksItem);
                            } else {
                                MakeUpConfig.getInstance().clearEditLookSelection(selectedLooksItem);
                            }
                        }
                        selectedLooksItem = null;
                    }
                }
            }
        } else if (!isRewardVideo) {

            // Shows the spinner at once; the download listener later rebinds with a success or
            // fail payload.
            holder.downloadingProgress.setVisibility(View.VISIBLE);
            holder.downloadIcon.setVisibility(View.GONE);
            startDownload(activity, item, position, new BitmapDrawable(BaseApplication.getContext().getResources(), bitmap));

        }

    }

    /**
     * Sends download events for one item back to its cell through payload rebinds. Success is
     * reported at a different stage per folder: after download for blush, eyeshadow and contour,
     * after unzip for lipstick, eye color and looks, and at onFinished for brows, lashes and
     * liner. The listener unregisters itself at that point and on each failure or cancel.
     */
    class ItemDownloadListener implements ResourceDownloadManager.DownloadListener {
        MakeupItem item;
        /**
         * Captured when the listener is first created, and the cached listener keeps it for later
         * downloads of the same item.
         */
        int position;

        ItemDownloadListener(MakeupItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onDownloadStart(StickerResource resource) {
            Analytics.logEvent("makeup_download_begin_param", "\uff1amakeupGroup", item.getFolder(), "from", isCamera ? "camera" : "edit"  , item.getFolder(), item.getKey());
        }

        @Override
        public void onDownloadProgress(StickerResource resource, float progress) {
        }

        @Override
        public void onDownloadComplete(StickerResource resource, long localVersion) {
            if ("Blush".equals(item.getFolder())
                    || "Eyeshadow".equals(item.getFolder())
                    || "Contour".equals(item.getFolder())) {
                notifyDownloadSuccess();
                ResourceDownloadManager.getInstance().removeListener(resource, this);
            }
            Analytics.logEvent("makeup_download_succeed_param");
        }

        @Override
        public void onDownloadFailed(StickerResource resource) {
            // Reward-video items get no rebind here; other items get the download icon back
            // through the download_fail payload.
            if (!item.isRewardVideo()) {
                notifyItemChanged(position, "download_fail");
            }
            ResourceDownloadManager.getInstance().removeListener(resource, this);
            Analytics.logEvent("makeup_download_failed_param");
        }

        @Override
        public void onUnzipComplete(StickerResource resource) {
            if ("Lipstick".equals(item.getFolder())
                    || "Eyecolor".equals(item.getFolder())
                    || "MakeUp_Looks".equals(item.getFolder())) {
                notifyDownloadSuccess();
                ResourceDownloadManager.getInstance().removeListener(resource, this);
            }
        }

        @Override
        public void onCancelled(StickerResource resource) {
            if (!item.isRewardVideo()) {
                notifyItemChanged(position, "download_fail");
            }
            ResourceDownloadManager.getInstance().removeListener(resource, this);
        }

        @Override
        public void onUnzipFailed(StickerResource resource) {
            if (!item.isRewardVideo()) {
                notifyItemChanged(position, "download_fail");
            }
            ResourceDownloadManager.getInstance().removeListener(resource, this);
        }

        @Override
        public void onFinished(StickerResource resource) {
            if ("Eyebrows".equals(item.getFolder())
                    || "Eyelashes".equals(item.getFolder())
                    || "Eyeliner".equals(item.getFolder())) {
                notifyDownloadSuccess();
                ResourceDownloadManager.getInstance().removeListener(resource, this);
            }
        }

        /**
         * Rebinds with download_success only when the item reports itself downloaded.
         */
        private void notifyDownloadSuccess() {
            if (item.isDownloaded()) {
                notifyItemChanged(position, "download_success");
            }
        }
    }

    /**
     * Read during binding, so cells already on screen change only when they are rebound.
     */
    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
    }

    static class EcommerceHolder extends RecyclerView.ViewHolder {

        ImageView adIcon;

        public EcommerceHolder(View itemView) {
            super(itemView);
            adIcon = (ImageView) itemView.findViewById(AppResources2.IdRes.ecommerce_ad_icon);
        }
    }

    class NoStickerHolder extends RecyclerView.ViewHolder {

        ImageView stickerImage;

        NoStickerHolder(View itemView) {
            super(itemView);

            stickerImage = (ImageView) itemView.findViewById(AppResources2.IdRes.no_sticker_image);
        }
    }

    /**
     * View references for a sticker cell, looked up once when the holder is created so binding
     * never searches the view tree.
     */
    class StickerHolder extends RecyclerView.ViewHolder {

        NewMarkImageView stickerPreview;
        ImageView downloadIcon;
        ImageView rewardUnlockIcon;
        ViewGroup editBackground;
        ProgressBar downloadingProgress;
        CircleShadowBackgroundView shadowBackground;

        StickerHolder(View itemView) {
            super(itemView);

            stickerPreview = (NewMarkImageView) itemView.findViewById(AppResources2.IdRes.beauty_sticker_iv);
            downloadIcon = (ImageView) itemView.findViewById(AppResources2.IdRes.download_iv);
            downloadingProgress = (ProgressBar) itemView.findViewById(AppResources2.IdRes.downloading_iv);
            editBackground = (ViewGroup) itemView.findViewById(AppResources2.IdRes.sticker_edit_bg);
            rewardUnlockIcon = (ImageView) itemView.findViewById(AppResources2.IdRes.reward_unlock_iv);
            shadowBackground = (CircleShadowBackgroundView) itemView.findViewById(AppResources2.IdRes.makeup_item_custom_bg);
        }
    }

    /**
     * Forgets the applied look for every adapter instance, because the field is static.
     */
    public static void clearSelectedLooks() {
        selectedLooksItem = null;
    }
}
