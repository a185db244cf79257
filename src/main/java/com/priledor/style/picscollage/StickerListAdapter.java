/*
 * Feeds a RecyclerView of beauty stickers in which each item's getIndex doubles as its view type.
 * Rows of 102 show a Glide-loaded image that opens EcommerceWebViewActivity, 101 is the no-sticker
 * row, and any other value is a sticker cell. selectedPosition marks the highlighted row and
 * starts on the no-sticker row. A sticker becomes clickable only after its preview loads, and a
 * click may pass through a reward dialog before it either hands downloaded bitmaps to the
 * ShareCallback or starts a download. Downloads report back through one StickerDownloadListener
 * per resource, held in downloadTasks.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.lantavel.colorcam.ad.ecommerce.EcommerceWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class StickerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Preview options: memory and disk caching, power-of-two downsampling, and a vector
     * placeholder shown while loading.
     */
    private ImageOptions displayOptions = new ImageOptions.ImageOptionsBuilder().cacheInMemory(true)
            .showImageOnLoading((VectorDrawableUtils.createVectorDrawable(BaseApplication.getContext(), AppResources2.DrawableRes.beauty_sticker_place_holder_vector_icon)))
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).cacheOnDisk(true).build();

    /**
     * Adapter index of the highlighted row. Click handlers notify both the old and the new index,
     * so only those two rows rebind.
     */
    private int selectedPosition;
    /**
     * Index of the first row whose getIndex is 101, or 0 when there is none.
     */
    private int noStickerPosition;
    private List<BeautyStickerItem> stickers = new ArrayList<>();
    private ShareCallback editCallback;
    /**
     * Checked by the sticker click handler and before onFinish on the no-sticker row. The
     * no-sticker selection change happens even when this is false.
     */
    private boolean clickEnabled = true;
    /**
     * One download listener per resource, created on first download and kept afterwards, so later
     * downloads of the same resource reuse it along with its captured position.
     */
    private Map<StickerResource, StickerDownloadListener> downloadTasks = new HashMap<>();
    private SelectListener selectListener;
    private Activity activity;

    public interface SelectListener {
        void onSelect(BeautyStickerItem item, int position, Drawable drawable);
    }

    /**
     * The list is kept by reference. The no-sticker index is computed once here, so later changes
     * to the list do not move it.
     */
    public StickerListAdapter(List<BeautyStickerItem> stickers, ShareCallback callback, Activity activity) {
        this.stickers = stickers;
        editCallback = callback;
        this.activity = activity;
        noStickerPosition = findNoStickerIndex();
        selectedPosition = noStickerPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Each cell is the screen width divided by 5.5, so 1080 px gives 196 px cells (1080 / 5.5
        // = 196.36, truncated). The 102 cell also gets a 12 dp left margin.
        if (viewType == 102) {
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResources2.LayoutRes.layout_ecommerce_ad_container, parent, false);
            int width = (int) (parent.getContext().getResources().getDisplayMetrics().widthPixels / 5.5f);
            ViewGroup.LayoutParams lp = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            ((RecyclerView.LayoutParams) lp).leftMargin = ScreenUtils2.dpToPx(12);
            view.setLayoutParams(lp);
            viewHolder = new EcommerceViewHolder(view);

        } else if (viewType == 101) {
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResources2.LayoutRes.no_sticker_view_holder, parent, false);
            int width = (int) (parent.getContext().getResources().getDisplayMetrics().widthPixels / 5.5f);
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(lp);
            viewHolder = new NoStickerViewHolder(view);
            ((NoStickerViewHolder) viewHolder).noStickerImage.setOnClickListener(view1 -> {
                if (editCallback != null && clickEnabled) {
                    editCallback.onFinish();
                }

                int oldSelectedPosition = selectedPosition;
                selectedPosition = noStickerPosition;
                notifyItemChanged(noStickerPosition);
                notifyItemChanged(oldSelectedPosition);
            });
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResources2.LayoutRes.beauty_sticker_item, parent, false);
            int width = (int) (parent.getContext().getResources().getDisplayMetrics().widthPixels / 5.5f);
            ViewGroup.LayoutParams lp = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(lp);
            viewHolder = new StickerViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's index is the view type, so 101 and 102 pick the special layouts and any other
        // value gets a sticker cell.
        return stickers.get(position).getIndex();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BeautyStickerItem item = stickers.get(position);
        if (item.getIndex() == 102) {
            // For 102 rows the label is the image URL, and the cover path is what the web view
            // activity receives.
            String imageUrl = item.getLabel();
            Glide.with(BaseApplication.getContext()).load(imageUrl).into(((EcommerceViewHolder) holder).adIcon);
            ((EcommerceViewHolder) holder).adIcon.setOnClickListener(view -> {
                EcommerceWebViewActivity.start(item.getCoverPath());
                EventLogger.log("eyelash_ad_click");
                TrackerEventLogger.log("eyelash_ad_click", "name", ConfigManager.getInstance().getDefaultName());
                TrackerEventLogger.log("total_ecommerce_ad_click");
            });
        } else if (item.getIndex() == 101) {
            NoStickerViewHolder h = ((NoStickerViewHolder) holder);
            // The highlight follows selectedPosition. After a sticker is picked, this row rebinds
            // through the old-position notify and loses it.
            if (selectedPosition == noStickerPosition) {
                h.noStickerImage.setBackground(BaseApplication.getContext().getResources().getDrawable(AppResources2.DrawableRes.sticker_edit_clear_button_selected));
            } else {
                h.noStickerImage.setBackground(BaseApplication.getContext().getResources().getDrawable(AppResources2.DrawableRes.sticker_edit_clear_button));
            }
        } else {
            StickerViewHolder h = ((StickerViewHolder) holder);
            if (selectedPosition == position) {
                h.editBackground.setVisibility(View.VISIBLE);
                h.editGif.setVisibility(View.VISIBLE);
            } else {
                h.editBackground.setVisibility(View.GONE);
                h.editGif.setVisibility(View.GONE);
            }
            // Enabled stickers show the unlock badge at a fixed 16 dp, and the other branch
            // restores wrap-content size. Holders are recycled, so without that reset the previous
            // bind's size would remain.
            if (SocialLinks.isStickerEnabled(item.getId())) {
                h.downloadIcon.setImageResource(AppResources2.DrawableRes.ic_unlock_feature);
                ViewGroup.LayoutParams lp = h.downloadIcon.getLayoutParams();
                lp.width = ScreenUtils2.dpToPx(16.0f);
                lp.height = ScreenUtils2.dpToPx(16.0f);
                h.downloadIcon.setLayoutParams(lp);
            } else {
                h.downloadIcon.setImageResource(AppResources2.DrawableRes.filter_download_icon);
                ViewGroup.LayoutParams lp = h.downloadIcon.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                h.downloadIcon.setLayoutParams(lp);
            }

            // The listener captures this bind's position, which the click handler uses later.
            UriImageLoader.getInstance().displayImage(item.getWebpPath(), new ImageViewAware(h.stickerImage),
                    displayOptions, new StickerImageLoadListener(item, position));
            // A local item that is not yet downloaded starts a download on every full bind until
            // it is downloaded. The map keeps the same listener across those calls.
            if (item.isLocal() && !item.isDownloaded()) {
                downloadStickerAuto(item, position);
            }
            if (item.isDownloaded() || item.isLocal()) {
                h.downloadIcon.setVisibility(View.GONE);
                h.downloadProgress.setVisibility(View.GONE);
            } else {
                // For an item not yet downloaded, a pending download shows the progress bar, and
                // otherwise the download icon is shown.
                if (isStickerDownloaded(item)) {
                    h.downloadIcon.setVisibility(View.GONE);
                    h.downloadProgress.setVisibility(View.VISIBLE);
                } else {
                    h.downloadIcon.setVisibility(View.VISIBLE);
                    h.downloadProgress.setVisibility(View.GONE);
                }
            }

            // A selected item that is still unlockable shows the unlock badge and hides the
            // download icon, overriding the choice made above.
            if (item.isSelected() && RewardManager.isUnlockable(item.getUniqueKey())) {
                h.unlockIcon.setVisibility(View.VISIBLE);
                h.downloadIcon.setVisibility(View.GONE);
            } else {
                h.unlockIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports whether ResourceUtils has a pending download for the item's resource.
     * onBindViewHolder shows the progress bar when it does.
     */
    private boolean isStickerDownloaded(BeautyStickerItem item) {
        return ResourceUtils.hasPendingDownload(item.getResource());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Row 0 always gets a full bind, and other rows take the short path only when a payload is
        // present, as sent by StickerDownloadListener.onDownloadComplete. That path casts to
        // StickerViewHolder and only hides the download icon and progress bar, leaving the rest of
        // the row as bound.
        if (position == 0) {
            onBindViewHolder(holder, position);
        } else if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            StickerViewHolder h = ((StickerViewHolder) holder);
            h.downloadIcon.setVisibility(View.GONE);
            h.downloadProgress.setVisibility(View.GONE);
        }
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView stickerImage;
        ImageView downloadIcon;
        ImageView unlockIcon;
        ProgressBar downloadProgress;
        ImageView editBackground;
        GifImageView editGif;

        StickerViewHolder(View itemView) {
            super(itemView);
            stickerImage = (ImageView) itemView.findViewById(AppResources2.IdRes.beauty_sticker_iv);
            downloadIcon = (ImageView) itemView.findViewById(AppResources2.IdRes.download_iv);
            downloadProgress = (ProgressBar) itemView.findViewById(AppResources2.IdRes.downloading_iv);
            editBackground = (ImageView) itemView.findViewById(AppResources2.IdRes.sticker_edit_bg);
            editGif = (GifImageView) itemView.findViewById(AppResources2.IdRes.sticker_edit_gif);
            unlockIcon = (ImageView) itemView.findViewById(AppResources2.IdRes.reward_unlock_iv);
        }
    }

    static class EcommerceViewHolder extends RecyclerView.ViewHolder {
        ImageView adIcon;

        public EcommerceViewHolder(View itemView) {
            super(itemView);
            adIcon = (ImageView) itemView.findViewById(AppResources2.IdRes.ecommerce_ad_icon);
        }
    }

    class NoStickerViewHolder extends RecyclerView.ViewHolder {
        ImageView noStickerImage;

        NoStickerViewHolder(View itemView) {
            super(itemView);
            noStickerImage = (ImageView) itemView.findViewById(AppResources2.IdRes.no_sticker_image);
        }
    }

    /**
     * Logs an automatic start, attaches the per-resource listener, and asks
     * ResourceDownloadManager to download with the edit source.
     */
    private void downloadStickerAuto(BeautyStickerItem sticker, int position) {
        TrackerEventLogger.log("edit_sticker_download_begin", "type", "auto");
        BeautyStickerFile stickerResource = sticker.getResource();
        StickerDownloadListener listener = downloadTasks.get(stickerResource);
        if (listener == null) {
            listener = new StickerDownloadListener(sticker, position);
            downloadTasks.put(stickerResource, listener);
        }
        ResourceDownloadManager.getInstance().addListener(stickerResource, listener);
        ResourceDownloadManager.getInstance().download(stickerResource, "edit");
    }

    /**
     * Starts the download through ResourceUtils with the preview as placeholder. It then
     * rebinds the row to show progress.
     */
    private void downloadStickerManually(Activity activity, BeautyStickerItem item, int position, Drawable gifPlaceHolder) {
        TrackerEventLogger.log("edit_sticker_download_begin", "type", "manual", "manual_feature", item.getType());
        BeautyStickerFile stickerResource = item.getResource();
        StickerDownloadListener listener = downloadTasks.get(stickerResource);
        if (listener == null) {
            listener = new StickerDownloadListener(item, position);
            downloadTasks.put(stickerResource, listener);
        }
        ResourceDownloadManager.getInstance().addListener(stickerResource, listener);
        StickerUnlockParams unlockParams = new StickerUnlockParams(gifPlaceHolder, item.getBigPreviewPath(), "edit", false);
        ResourceUtils.handleEffectClick(activity, stickerResource, unlockParams, null);
        notifyItemChanged(position);
    }

    /**
     * Created on each bind. It makes the preview clickable only once the preview has loaded, and
     * captures the decoded bitmap for later use as a drawable.
     */
    class StickerImageLoadListener implements ImageLoadingListener {
        BeautyStickerItem sticker;
        int position;

        StickerImageLoadListener(BeautyStickerItem sticker, int position) {
            this.sticker = sticker;
            this.position = position;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            //disable click if loading not complete
            view.setOnClickListener(null);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, final View view, final Bitmap bitmap) {
            // While clicks are enabled, a selected item that is still unlockable first shows the
            // reward dialog. A reward proceeds as a normal click, and closing the dialog rebinds
            // the row. Any other item goes straight to handleStickerClick.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickEnabled) {
                            if (sticker.isSelected() && RewardManager.isUnlockable(sticker.getUniqueKey())) {
                                RewardManager.showRewardDialog(activity, new RewardManager.RewardCallback() {
                                    @Override
                                    public void onReward() {
                                        handleStickerClick(sticker, position, view, bitmap);
                                    }

                                    @Override
                                    public void onClose() {
                                        notifyItemChanged(position);
                                    }
                                }, sticker.getUniqueKey(), null, "edit");
                            } else {
                                handleStickerClick(sticker, position, view, bitmap);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    /**
     * Resolves a tap from the resource's download state. A downloaded sticker that is not yet
     * selected sends its bitmaps to the share callback, and tapping the selected one calls
     * onPrepare, which requires editCallback to be set; either way the selection moves here. A
     * non-local, undownloaded sticker goes to selectListener when enabled and to a manual download
     * otherwise, with the preview as drawable. A local, undownloaded sticker does nothing here,
     * because its download starts at bind time.
     */
    private void handleStickerClick(BeautyStickerItem item, int position, View view, Bitmap bitmap) {
        BeautyStickerFile stickerResource = item.getResource();
        boolean downloaded = stickerResource.isDownloaded();
        boolean local = item.isLocal();
        if (downloaded) {
            if (selectedPosition != position) {
                collectStickerBitmaps(stickerResource, view);
            } else {
                editCallback.onPrepare();
            }
            int oldSelectedPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(position);
            notifyItemChanged(oldSelectedPosition);
        } else if (!local) {
            if (SocialLinks.isStickerEnabled(item.getId())) {
                if (selectListener != null) {
                    selectListener.onSelect(item, position
                            , new BitmapDrawable(BaseApplication.getContext().getResources(), bitmap));
                }
            } else {
                downloadStickerManually(activity, item, position
                        , new BitmapDrawable(BaseApplication.getContext().getResources(), bitmap));
            }
        }
    }

    /**
     * Exports only when every bitmap is non-null with a positive size, so one bad bitmap cancels
     * the whole export. Names count up from 0: a resource named x with three bitmaps yields
     * x_0.webp, x_1.webp and x_2.webp, aligned with the list. An empty list still exports, with no
     * names and the folder left at its initial value.
     */
    private void collectStickerBitmaps(BeautyStickerFile stickerResource, View view) {
        List<Bitmap> stickers = stickerResource.getBitmaps();
        List<String> names = new ArrayList<>();
        int valid = 1;
        String folder = "";
        int index = 0;
        for (Bitmap bitmap : stickers) {
            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                names.add(stickerResource.getName() + "_" + index + ".webp");
                folder = stickerResource.getFolder();
                index++;
            } else {
                valid = 0;
            }
        }
        if (valid != 0) {
            exportStickerImages(stickers, folder, names, view);
        }
    }

    /**
     * Each resource keeps its entry in downloadTasks after success or failure. Only its
     * registration with ResourceDownloadManager is removed, so a later download reuses this same
     * listener.
     */
    class StickerDownloadListener implements ResourceDownloadManager.DownloadListener {
        int position;
        BeautyStickerItem sticker;

        StickerDownloadListener(BeautyStickerItem sticker, int position) {
            this.sticker = sticker;
            this.position = position;
        }

        @Override
        public void onDownloadStart(StickerResource resource) {

        }

        @Override
        public void onDownloadProgress(StickerResource resource, float progress) {

        }

        @Override
        public void onDownloadComplete(StickerResource resource, long sizeKb) {
            // Drops only the manager registration, then rebinds with a payload. The cell takes the
            // short path in the three-argument onBindViewHolder and just hides its download
            // indicators.
            ResourceDownloadManager.getInstance().removeListener(resource, this);
            notifyItemChanged(position, new Object());
        }

        @Override
        public void onDownloadFailed(StickerResource resource) {
            ResourceDownloadManager.getInstance().removeListener(resource, this);
            // Local items get no rebind, because a full bind of one that is still not downloaded
            // would call downloadStickerAuto again. Other items rebind fully to refresh their
            // indicators.
            if (!sticker.isLocal()) {
                notifyItemChanged(position);
            }
        }

        @Override
        public void onFinished(StickerResource resource) {

        }

        @Override
        public void onCancelled(StickerResource resource) {

        }

        @Override
        public void onListenerAttached(StickerResource resource) {
            // Attachment and detachment are mirrored into ListenerHelper for this resource.
            ListenerHelper.registerListener(this, resource);
        }

        @Override
        public void onListenerDetached(StickerResource resource) {
            ListenerHelper.unregisterListener(this, resource);
        }
    }

    /**
     * Detaches every tracked listener from the download manager but keeps the map, so a later
     * download reattaches the same objects.
     */
    public void unregisterDownloadListeners() {
        for (Map.Entry<StickerResource, StickerDownloadListener> entry : downloadTasks.entrySet()) {
            ResourceDownloadManager.getInstance().removeListener(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Skipped when no ShareCallback was given.
     */
    private void exportStickerImages(List<Bitmap> stickers, String folder, List<String> names, View viewToShare) {
        if (editCallback != null) {
            editCallback.onShare(stickers, folder, names, viewToShare);
        }
    }

    /**
     * With rows of index 102, then 101, then stickers, this returns 1. The fallback of 0 makes row
     * 0 the selection when no 101 row exists.
     */
    private int findNoStickerIndex() {
        for (int i = 0; i < stickers.size(); i++) {
            if (stickers.get(i).getIndex() == 101) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }


    /**
     * Lets callers outside the adapter start the same manual download, using the activity given at
     * construction. The position must still index the item's row.
     */
    public void onManualDownloaded(BeautyStickerItem item, int position, Drawable gifPlaceHolder) {
        downloadStickerManually(activity, item, position, gifPlaceHolder);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
