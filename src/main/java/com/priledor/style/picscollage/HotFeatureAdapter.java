/*
 * Supplies the cards for a list of hot features, including the horizontal carousel. Each row
 * inflates the hot-feature item layout. Bind maps the adapter position back into the list by
 * modulo, loads the image with Glide, sets the title and routes taps to the callback. In
 * horizontal layout it also sets the editor label as a subtitle. The horizontal flag is read once
 * from resources at construction and controls the item count, the holder sizing and the subtitle.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

class HotFeatureAdapter extends RecyclerView.Adapter {

    private List<HotFeature> items;
    private HotFeatureCallback listener;
    private int containerWidth;
    private boolean horizontalLayout;


    HotFeatureAdapter(List<HotFeature> items, HotFeatureCallback listener, int containerWidth) {
        this.listener = listener;
        this.containerWidth = containerWidth;
        horizontalLayout = BaseApplication.getContext().getResources().getBoolean(AppResources2.BoolRes.home_use_horizontal_hot_feature);

        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        int layoutId = AppResources2.LayoutRes.home_hot_feature_item;
        View root = View.inflate(parent.getContext(), layoutId, null);
        return new HotFeatureViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With 6 items, position 60002 maps to index 2. The count is 0 for an empty list, so bind
        // never divides by zero.
        int pos = position % items.size();
        HotFeatureViewHolder holderView = (HotFeatureViewHolder) holder;
        TextView titleView = holderView.title;
        ImageView imageView = holderView.image;
        HotFeature item = items.get(pos);
        Glide.with(imageView.getContext()).load(item.getImageUrl())
                .into(imageView);
        titleView.setText(item.getTitle());
        // The click lambda captures the item resolved for this position, so each rebind replaces
        // the target.
        imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onResult(item);
            }
        });
        if (horizontalLayout) {
            TextView descView = holderView.subtitle;
            String desc = item.getEditorLabel();
            descView.setText(desc);
        }
    }

    @Override
    public int getItemCount() {
        // the horizontal list repeats its items endlessly
        return horizontalLayout && !items.isEmpty() ? Integer.MAX_VALUE : items.size();
    }

    class HotFeatureViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView subtitle;

        HotFeatureViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(AppResources2.IdRes.home_hot_feature_item_iv);
            title = itemView.findViewById(AppResources2.IdRes.home_hot_feature_item_tv);
            if (horizontalLayout) {
                // The subtitle is only looked up in horizontal layout; otherwise it stays null,
                // and bind only touches it under the same flag.
                subtitle = itemView.findViewById(AppResources2.IdRes.category_textview);
                // The image takes 92.5% of the container width with a fixed aspect ratio: a 1080
                // px container gives 999 px wide and (int)(586.78) = 586 px high.
                int imgWidth = (int) (containerWidth * 0.925f);
                image.getLayoutParams().width = imgWidth;
                int imgHeight = (int) (imgWidth * 0.5873684f);
                image.getLayoutParams().height = imgHeight;
            }
        }
    }
}
