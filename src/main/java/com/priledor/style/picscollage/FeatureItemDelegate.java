/*
 * Shows one home-list entry of type 10 as a single feature card. The delegate claims items whose
 * type is 10 and inflates the hot-feature item layout into a holder that looks up the image and
 * title views once. On bind, it loads the item's HotFeature image with Glide, sets the title, and
 * routes image taps to the callback passed at construction.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class FeatureItemDelegate extends ItemDelegate<HomeItem> {
    private ImageOptions glideOptions = new ImageOptions.ImageOptionsBuilder()
            .cacheInMemory(true)
            .showImageOnLoading(AppResources2.DrawableRes.preview_window_bg)
            .imageScaleType(ImageScaleType.EXACTLY)
            .transform(new ImageTransform())
            .cacheOnDisk(true)
            .build();
    /**
     * May be null; the click handler checks it on every tap, so a null callback makes taps do
     * nothing rather than fail.
     */
    private HotFeatureCallback listener;

    FeatureItemDelegate(HotFeatureCallback resultCallback2){
        listener = resultCallback2;
    }
    @Override
    protected boolean isForViewType(HomeItem item) {
        // Type 10 is the value HomeItem's single HotFeature constructor assigns, so this delegate
        // handles every item built from a feature that way.
        return item.getType() == 10;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        int layoutId = AppResources2.LayoutRes.home_hot_feature_item;
        View root = View.inflate(parent.getContext(), layoutId, null);
        return new FeatureItemViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(HomeItem item, RecyclerView.ViewHolder holder, List<Object> payloads, boolean hasDiff, boolean alreadyBinded) {
        FeatureItemViewHolder rvHolder = (FeatureItemViewHolder) holder;
        TextView titleView = rvHolder.title;
        ImageView imageView = rvHolder.image;
        HotFeature bean = item.getItem();
        Glide.with(imageView).load(bean.getImageUrl()).into(imageView);
        // The lambda captures this bind's bean, so a recycled holder that is rebound gets a new
        // listener for its new feature.
        imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onResult(bean);
            }
        });
        titleView.setText(bean.getTitle());
    }

    @Override
    public int getItemViewType(HomeItem item) {
        // Returns the same constant for every item, whatever the item holds.
        return 1;
    }

    class FeatureItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        FeatureItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(AppResources2.IdRes.home_hot_feature_item_iv);
            title = itemView.findViewById(AppResources2.IdRes.home_hot_feature_item_tv);
        }
    }

}
