/*
 * Shows hair dye color tiles, a no-sticker tile and e-commerce ad tiles, each routed to its own
 * holder by the item's color code. Color tiles load their thumbnail, start a download when the dye
 * is not yet available, and stay greyscale until it is. Download callbacks then rebind only the
 * matching rows through partial payloads: a progress float raises saturation, and the refresh
 * payload enables clicks. One selected index is shared by binding and clicks and is moved through
 * updateSelection. Callers pair registerColorListener with unregisterColorListener around the
 * adapter's use.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lantavel.colorcam.ad.ecommerce.EcommerceWebViewActivity;

import java.util.List;

public class HairColorSelectAdapter extends RecyclerView.Adapter {

    private final List<HairDyeItem> items;

    private final SelectListener callback;
    /**
     * Index of the highlighted row; it starts at the no-sticker tile and is changed only by
     * updateSelection.
     */
    private int selectedPosition;

    // Payload for position change
    private Object selectPayload = new Object();

    // Payload for download state change
    private Object refreshPayload = new Object();


    /**
     * Position of the first item with color code 101, or 0 when there is none; clicking the
     * no-sticker tile selects this index.
     */
    private int noStickerIndex;

    /**
     * One animation instance shared by every holder whose unlock badge is showing; the constructor
     * makes it loop endlessly at 1500 ms per pass.
     */
    private TranslateAnimation translateAnimation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            -0.4f, Animation.RELATIVE_TO_PARENT,
            0.5f, Animation.RELATIVE_TO_SELF,
            0.6f, Animation.RELATIVE_TO_PARENT,
            -0.6f);

    /**
     * Thumbnails are cached in memory and on disk and show the round paint background until
     * loaded.
     */
    private final ImageOptions displayOptions = new ImageOptions.ImageOptionsBuilder()
            .cacheInMemory(true)
            .placeholder(AppResources2.DrawableRes.edit_paint_round_bg)
            .cacheOnDisk(true)
            .build();


    /**
     * Matches events to rows by item name together with the edit/hair_dye category, so resources
     * of other categories with the same name are ignored.
     */
    private ResourceDownloadManager.DownloadListener colorListener = new ResourceDownloadManager.DownloadListener() {
        @Override
        public void onListenerAttached(StickerResource stickerResource) {
            ListenerHelper.registerListener(this, stickerResource);
        }

        @Override
        public void onListenerDetached(StickerResource stickerResource) {
            ListenerHelper.unregisterListener(this, stickerResource);
        }

        @Override
        public void onDownloadComplete(StickerResource stickerResource, long total) {
            // Rebinding with refreshPayload re-applies availability: the tile regains color and
            // becomes clickable once the item reports available.
            for (HairDyeItem item : items) {
                if (TextUtils.equals(stickerResource.getName(), item.getName()) && TextUtils.equals(stickerResource.getCategory(), "edit/hair_dye")) {
                    notifyItemChanged(items.indexOf(item), refreshPayload);
                }
            }

        }

        @Override
        public void onFinished(StickerResource stickerResource) {
            for (HairDyeItem item : items) {
                if (TextUtils.equals(stickerResource.getName(), item.getName()) && TextUtils.equals(stickerResource.getCategory(), "edit/hair_dye")) {
                    notifyItemChanged(items.indexOf(item), refreshPayload);
                }
            }
        }


        @Override
        public void onDownloadProgress(StickerResource stickerResource, float progress) {
            // new Handler() binds to the calling thread's looper, so the notify is posted to run
            // later there instead of inside the progress callback.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    for (HairDyeItem item : items) {
                        if (TextUtils.equals(stickerResource.getName(), item.getName()) && TextUtils.equals(stickerResource.getCategory(), "edit/hair_dye")) {
                            // The raw progress float is itself the payload; onBindViewHolder reads
                            // it as payloads.get(0) and turns it into saturation.
                            notifyItemChanged(items.indexOf(item), progress);
                        }
                    }
                }
            });

        }


        @Override
        public void onDownloadFailed(StickerResource stickerResource) {

        }

        @Override
        public void onDownloadStart(StickerResource stickerResource) {

        }

        @Override
        public void onCancelled(StickerResource stickerResource) {

        }
    };


    /**
     * Reused by every call to createSaturationFilter; each call resets its saturation before
     * building a new filter.
     */
    private ColorMatrix colorMatrix = new ColorMatrix();

    /**
     * A value of 0 gives greyscale and 1 leaves colors unchanged; a download progress of 40
     * becomes 0.4.
     */
    private ColorMatrixColorFilter createSaturationFilter(float value) {
        colorMatrix.setSaturation(value);
        return new ColorMatrixColorFilter(colorMatrix);
    }

    private Context context;

    public interface SelectListener {

        void onItemSelected(HairDyeItem item);

    }


    /**
     * Selection starts on the no-sticker tile, so for a list whose code-101 item sits at index 2,
     * row 2 is highlighted first. The shared animation is configured and started here, before any
     * holder uses it.
     */
    public HairColorSelectAdapter(List<HairDyeItem> items, SelectListener callback, Context context) {
        this.items = items;
        this.callback = callback;
        this.context = context;
        noStickerIndex = findNoStickerIndex();
        selectedPosition = noStickerIndex;
        translateAnimation.setDuration(1500);
        translateAnimation.setFillAfter(false);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.start();
    }


    /**
     * Builds a request for every item, including ad and no-sticker rows, and registers
     * colorListener against each one.
     */
    public void registerColorListener() {
        for (HairDyeItem item : items) {
            StickerFile stickerFile = buildDyeRequest(item);
            ResourceDownloadManager.getInstance()
                    .registerListener(stickerFile, colorListener);
        }
    }

    /**
     * Removes colorListener in one call; pair it with registerColorListener so the manager stops
     * notifying this adapter.
     */
    public void unregisterColorListener() {
        ResourceDownloadManager.getInstance()
                .unregisterListener(colorListener);
    }


    /**
     * The same request shape is used both to register listeners and to start downloads, so both
     * refer to one resource per item name.
     */
    private StickerFile buildDyeRequest(HairDyeItem item) {
        StickerFile stickerFile = new StickerFile(item.getName(), "edit/hair_dye", "edit/hair_dye",
                ".webp", ".webp", false, "hairColor", true);
        return stickerFile;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 102: e-commerce ad, 101: "no sticker" item, others: color items
        if (viewType == 102) {
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResources2.LayoutRes.layout_ecommerce_ad_container, parent, false);
            // Each tile is the screen width divided by 5.5: on a 1080 px screen, 1080 / 5.5
            // truncates to 196 px; ad tiles also get a 12 dp left margin.
            int size = (int) (parent.getContext().getResources().getDisplayMetrics().widthPixels / 5.5f);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
            lp.leftMargin = ScreenUtils2.dpToPx(12);
            view.setLayoutParams(lp);
            return new EcommerceAdHolder(view);
        } else if (viewType == 101) {
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResources2.LayoutRes.no_sticker_view_holder, parent, false);
            int size = (int) (parent.getContext().getResources().getDisplayMetrics().widthPixels / 5.5f);
            // This tile keeps the same width but uses LinearLayout params with full height instead
            // of a square.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(lp);
            return new NoStickerHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResources2.LayoutRes.painting_item_view, parent, false);
            int size = (int) (parent.getContext().getResources().getDisplayMetrics().widthPixels / 5.5f);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
            view.setLayoutParams(lp);
            return new PaintingHolder(view);
        }


    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }


    /**
     * All binding happens here. An empty payload list means a full bind; otherwise only the part
     * named by the payload is redrawn.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {


        // The item's color code decides the branch, matching the view type from getItemViewType,
        // so each cast matches the holder onCreateViewHolder made for that type.
        if (items.get(position).getColorCode() == 102) {
            EcommerceAdHolder adHolder = (EcommerceAdHolder) viewHolder;
            // For ad rows the file path holds the ad image address, which is also passed to
            // buildAdUrl to open the ad page.
            String adUrl = items.get(position).getFilePath();
            Glide.with(BaseApplication.getContext())
                    .load(adUrl)
                    .into(adHolder.icon);
            adHolder.icon.setOnClickListener((view) -> {
                EcommerceWebViewActivity.start(ConfigManager.getInstance().buildAdUrl(adUrl));
                EventLogger.logEvent("hairdye_ad_click");
                TrackerEventLogger.log("hairdye_ad_click", "name", ConfigManager.getInstance().getHairDyeAdName());
                TrackerEventLogger.log("total_ecommerce_ad_click");
            });
        } else if (items.get(position).getColorCode() == 101) {
            final NoStickerHolder noStickerHolder = (NoStickerHolder) viewHolder;
            noStickerHolder.image.setOnClickListener(view -> {
                // Selects the stored no-sticker index rather than this bind's position, and
                // reports the item captured at bind time.
                updateSelection(noStickerIndex);
                callback.onItemSelected(items.get(position));
            });
            if (selectedPosition == noStickerIndex) {
                noStickerHolder.image.setBackground(BaseApplication.getContext().getResources().getDrawable(AppResources2.DrawableRes.sticker_edit_clear_button_selected));
            } else {
                noStickerHolder.image.setBackground(BaseApplication.getContext().getResources().getDrawable(AppResources2.DrawableRes.sticker_edit_clear_button));
            }
        } else {
            final HairDyeItem item = items.get(position);
            final PaintingHolder paintingHolder = (PaintingHolder) viewHolder;
            final ImageView displayView = paintingHolder.displayView;

            // The badge shows only for downloadable items that RewardManager still treats as
            // unlockable; hiding it also stops the badge animation.
            if (item.getDownloadable() && RewardManager.isUnlockable(item.getPresetKey())) {
                paintingHolder.unlockView.setVisibility(View.VISIBLE);

            } else {
                paintingHolder.unlockView.setVisibility(View.GONE);
                paintingHolder.animationView.clearAnimation();
            }

            // Full bind: repaint the highlight and reload the thumbnail. Clicks stay off until
            // loading completes with the item available.
            if (payloads.isEmpty()) {
                setItemBackground(selectedPosition == position, displayView);
                ImageViewAware imageViewAware = new ImageViewAware(displayView);
                UriImageLoader.getInstance().displayImage(item.getFilePath(), imageViewAware, displayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        displayView.setClickable(false);
                        // An unavailable dye starts its download under the edit group and is
                        // greyed out until progress or refresh payloads restore color.
                        if (!item.isAvailable()) {
                            ResourceDownloadManager.getInstance().download(buildDyeRequest(item), "edit");
                            displayView.setColorFilter(createSaturationFilter(0f));

                        } else {
                            displayView.setColorFilter(null);
                        }

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        if (item.isAvailable()) {
                            displayView.setClickable(true);
                            displayView.setOnClickListener((view1) -> handleItemClick(paintingHolder, item));
                        } else {
                            displayView.setClickable(false);
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });



            } else {
                // selectPayload is checked first, so a batch carrying both it and another payload
                // only updates the highlight.
                if (payloads.contains(selectPayload)) { // Position Check

                    setItemBackground(selectedPosition == position, displayView);

                } else if (payloads.contains(refreshPayload)) {
                    if (item.isAvailable()) {
                        displayView.setClickable(true);
                        displayView.setColorFilter(null);
                        displayView.setOnClickListener((view) -> handleItemClick(paintingHolder, item));
                    } else {
                        displayView.setClickable(false);
                        displayView.setColorFilter(createSaturationFilter(0f));
                    }
                } else {
                    // Any other payload is taken as the progress float posted by
                    // onDownloadProgress; a value of 50 sets saturation to 0.5.
                    float progress = (float) payloads.get(0);
                    Logger.log("HairColorSelectAdapter progress: " + progress);
                    displayView.setColorFilter(createSaturationFilter(progress / 100f));
                }


            }
        }
    }

    /**
     * Locked items open the reward dialog. Both its reward and close callbacks select the item, so
     * closing the dialog also selects it. getAdapterPosition is read at callback time, so it
     * reflects the holder's current row.
     */
    private void handleItemClick(PaintingHolder paintingHolder, HairDyeItem item) {
        if (item.getDownloadable() && RewardManager.isUnlockable(item.getPresetKey())) {
            RewardManager.showRewardDialog(context, new RewardManager.RewardCallback() {
                @Override
                public void onReward() {
                    updateSelection(paintingHolder.getAdapterPosition());
                    callback.onItemSelected(item);
                }

                @Override
                public void onClose() {
                    updateSelection(paintingHolder.getAdapterPosition());
                    callback.onItemSelected(item);
                }
            }, item.getPresetKey(), "hairdye", "edit");

        } else {
            updateSelection(paintingHolder.getAdapterPosition());
            callback.onItemSelected(item);
        }
    }

    /**
     * Starts the shared animation only on tiles whose unlock badge was made visible during
     * binding.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof PaintingHolder) {
            PaintingHolder paintingHolder = (PaintingHolder) holder;
            if (paintingHolder.unlockView.getVisibility() == View.VISIBLE) {
                paintingHolder.animationView.setAnimation(translateAnimation);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof PaintingHolder) {
            PaintingHolder paintingHolder = (PaintingHolder) holder;
            paintingHolder.animationView.clearAnimation();

        }
    }

    /**
     * Cancels the shared animation and drops it once the adapter leaves its RecyclerView.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        translateAnimation.cancel();
        translateAnimation = null;
    }

    /**
     * Returns the item's color code as the view type, so 102 and 101 pick the ad and no-sticker
     * holders and every other code gets a painting holder.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getColorCode();
    }

    static class PaintingHolder extends RecyclerView.ViewHolder {

        private ImageView displayView;

        private ImageView unlockView;


        private ImageView animationView;

        PaintingHolder(View view) {
            super(view);
            displayView = (ImageView) view.findViewById(AppResources2.IdRes.display_iv);
            unlockView = (ImageView) view.findViewById(AppResources2.IdRes.unlock_iv);
            animationView = (ImageView) view.findViewById(AppResources2.IdRes.animation_iv);
        }
    }

    static class NoStickerHolder extends RecyclerView.ViewHolder {

        ImageView image;

        NoStickerHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(AppResources2.IdRes.no_sticker_image);
        }
    }


    static class EcommerceAdHolder extends RecyclerView.ViewHolder {


        ImageView icon;


        public EcommerceAdHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(AppResources2.IdRes.ecommerce_ad_icon);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Selected tiles get the painting_item_bg drawable.
     */
    private void setItemBackground(boolean selected, ImageView view) {
        if (selected) {
            view.setBackgroundResource(AppResources2.DrawableRes.painting_item_bg);

        } else {
            // A transparent background removes the highlight.
            view.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    /**
     * Notifies the old and new rows with selectPayload so only their backgrounds are redrawn;
     * moving from row 0 to row 3 rebinds rows 0 and 3.
     */
    private void updateSelection(int position) {
        notifyItemChanged(selectedPosition, selectPayload);
        selectedPosition = position;
        notifyItemChanged(selectedPosition, selectPayload);
    }

    /**
     * Linear scan for the first color code 101; it falls back to 0 when there is none.
     */
    private int findNoStickerIndex() {
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).getColorCode() == 101) {
                return i;
            }
        }

        return 0;
    }
}
