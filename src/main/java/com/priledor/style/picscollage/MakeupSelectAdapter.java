/*
 * Shows EditItem color tiles and e-commerce ad tiles, choosing the holder from each item's view
 * type. Color tiles load their image from getImageUrl and highlight the selected row. A click
 * either opens a reward dialog for locked items or selects directly. Each selection path refreshes
 * the whole list and, when a listener is set, reports the parsed hex color with the item's blend
 * mode. clearSelection and restoreSelection let callers hide the highlight and bring it back.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lantavel.colorcam.ad.ecommerce.EcommerceWebViewActivity;

import java.util.List;

public class MakeupSelectAdapter extends RecyclerView.Adapter {

    public interface SelectListener {

        void onColorSelected(int color, BlendMode dye);
    }


    private final SelectListener listener;
    private final List<EditItem> items;

    /**
     * Holds the selection saved by clearSelection; it starts at -1, so restoring before any clear
     * leaves no row selected.
     */
    private int previousPosition = -1;

    /**
     * Row to highlight, where -1 means none; it starts on the first row.
     */
    private int selectedPosition = 0;

    /**
     * Shared by every tile with a visible unlock badge; the constructor makes it loop endlessly at
     * 1500 ms per pass.
     */
    private TranslateAnimation translateAnimation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            -0.4f, Animation.RELATIVE_TO_PARENT,
            0.5f, Animation.RELATIVE_TO_SELF,
            0.6f, Animation.RELATIVE_TO_PARENT,
            -0.6f);

    /**
     * Images are cached in memory and on disk and decoded with power-of-two sampling, with a
     * vector placeholder shown until they load.
     */
    private ImageOptions displayOptions = new ImageOptions.ImageOptionsBuilder()
            .cacheInMemory(true)
            .placeholder(VectorDrawableUtils.createVectorDrawable(BaseApplication.getContext(), AppResources2.DrawableRes.beauty_sticker_place_holder_vector_icon))
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .cacheOnDisk(true)
            .build();

    private Context context;

    public MakeupSelectAdapter(List<EditItem> items, SelectListener listener, Context context) {
        this.items = items;
        this.listener = listener;
        this.context = context;
        translateAnimation.setDuration(1500);
        translateAnimation.setFillAfter(false);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.start();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 102: e-commerce ad, others: color items
        if (viewType == 102) {
            // Ad tiles are squares of screen width / 5.5, for example 196 px on a 1080 px screen,
            // with a 12 dp left margin.
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResources2.LayoutRes.layout_ecommerce_ad_container, parent, false);
            int size = (int) (parent.getContext().getResources().getDisplayMetrics().widthPixels / 5.5f);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
            lp.leftMargin = ScreenUtils2.dpToPx(12);
            view.setLayoutParams(lp);
            return new EcommerceAdHolder(view);
        } else {
            // Inflated without a parent, so the square size has to be set explicitly below.
            View view = View.inflate(parent.getContext(), AppResources2.LayoutRes.painting_item_view, null);
            int size = (int) (parent.getContext().getResources().getDisplayMetrics().widthPixels / 5.5f);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
            view.setLayoutParams(lp);
            return new PaintingHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EditItem item = items.get(position);
        if (item.getViewType() == 102) {
            EcommerceAdHolder adHolder = (EcommerceAdHolder) viewHolder;
            String iconUrl = item.getThumbUrl();
            String adUrl = item.getAdUrl();
            // The icon comes from the item's thumbnail URL, while a click opens its ad URL as
            // given.
            Glide.with(BaseApplication.getContext())
                    .load(iconUrl)
                    .into(adHolder.icon);
            ((EcommerceAdHolder) viewHolder).icon.setOnClickListener((view) -> {
                EcommerceWebViewActivity.start(adUrl);
                // The event name follows the item type: HairDye logs hairdye_ad_click, and any
                // other type logs lipstick_ad_click.
                if (item.getType() == EditItem.EditType.HairDye) {
                    EventLogger.logEvent("hairdye_ad_click");
                    TrackerEventLogger.log("hairdye_ad_click", "name", ConfigManager.getInstance().getHairDyeAdName());

                } else {
                    EventLogger.logEvent("lipstick_ad_click");
                    TrackerEventLogger.log("lipstick_ad_click", "name", ConfigManager.getInstance().getLipstickAdName());

                }

                TrackerEventLogger.log("total_ecommerce_ad_click");

            });
        } else {
            PaintingHolder paintingHolder = (PaintingHolder) viewHolder;
            UriImageLoader.getInstance().displayImage(item.getImageUrl(), paintingHolder.displayView, displayOptions);

            // Because every row is rebound after notifyDataSetChanged, only the selected row keeps
            // the highlight background.
            if (selectedPosition == position) {
                paintingHolder.displayView.setBackgroundResource(AppResources2.DrawableRes.painting_item_bg);
            } else {
                paintingHolder.displayView.setBackgroundColor(Color.TRANSPARENT);
            }
            // The badge shows when the item's unlocked flag is set and RewardManager still treats
            // its analytics name as unlockable; hiding it also stops the animation.
            if (item.isUnlocked() && RewardManager.isUnlockable(item.getAnalyticsName()) ) {
                paintingHolder.unlockView.setVisibility(View.VISIBLE);

            } else {
                paintingHolder.unlockView.setVisibility(View.GONE);
                paintingHolder.animationView.clearAnimation();
            }


            // The same two conditions decide, at click time, whether the reward dialog opens
            // first.
            paintingHolder.displayView.setOnClickListener(view -> {
                if (item.isUnlocked() && RewardManager.isUnlockable(item.getAnalyticsName())) {
                    String placement = null;
                    // Placement is hairdye for hair dye items and null for any other type.
                    if (EditItem.EditType.HairDye == item.getType()) {
                        placement = "hairdye";
                    }
                    RewardManager.showRewardDialog(context, new RewardManager.RewardCallback() {
                        @Override
                        public void onReward() {
                            // Both dialog callbacks select the item, so closing the dialog without
                            // a reward still selects it.
                            selectedPosition = viewHolder.getAdapterPosition();
                            notifyDataSetChanged();
                            // getAdapterPosition returns -1 when the holder no longer has a
                            // position, and this guard then skips the callback; parseColor turns a
                            // hex such as #FF0000 into 0xFFFF0000.
                            if (listener != null && selectedPosition >= 0) {
                                EditItem item = items.get(selectedPosition);
                                listener.onColorSelected(Color.parseColor(item.getColorHex()), item.getDye());
                            }
                        }

                        @Override
                        public void onClose() {
                            selectedPosition = viewHolder.getAdapterPosition();
                            notifyDataSetChanged();
                            if (listener != null && selectedPosition >= 0) {
                                EditItem item = items.get(selectedPosition);
                                listener.onColorSelected(Color.parseColor(item.getColorHex()), item.getDye());
                            }
                        }
                    }, item.getAnalyticsName(), placement, "edit");

                } else {
                    // Uses the holder's current position rather than the bound one, which may have
                    // shifted since binding.
                    selectedPosition = viewHolder.getAdapterPosition();
                    notifyDataSetChanged();
                    if (listener != null && selectedPosition >= 0) {
                        EditItem editItem = items.get(selectedPosition);
                        listener.onColorSelected(Color.parseColor(editItem.getColorHex()), editItem.getDye());
                    }

                }

            });
        }
    }



    /**
     * Applies the shared animation only to tiles whose badge was made visible during binding.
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
     * Stops the shared animation and releases it when the adapter leaves its RecyclerView.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        translateAnimation.cancel();
        translateAnimation = null;
    }


    /**
     * The item's view type sends 102 to the ad holder and anything else to a painting holder.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    public static class PaintingHolder extends RecyclerView.ViewHolder {

        private ImageView displayView;

        private ImageView unlockView;

        private ImageView animationView;

        public PaintingHolder(View view) {
            super(view);
            displayView = (ImageView) view.findViewById(AppResources2.IdRes.display_iv);
            unlockView = (ImageView) view.findViewById(AppResources2.IdRes.unlock_iv);
            animationView = (ImageView) view.findViewById(AppResources2.IdRes.animation_iv);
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
     * Saves the current selection and highlights nothing; restoreSelection brings it back.
     */
    public void clearSelection() {
        previousPosition = selectedPosition;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Restores whatever clearSelection saved; calling it twice in a row gives the same result.
     */
    public void restoreSelection() {
        selectedPosition = previousPosition;
        notifyDataSetChanged();
    }
}
