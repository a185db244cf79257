/*
 * Holds direct references to the views of one store list row, so binding code can set text, images
 * and visibility without repeated lookups. The constructor resolves every view once from the
 * inflated row through the generated resource ids. The store adapters for single filters and for
 * filter groups both reuse it with the same row layout.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavel.colorcam.widget.ProgressButton;

/**
 * Each cast in the constructor assumes the row layout declares that id with a matching view type;
 * a mismatch fails at construction with a ClassCastException.
 */
final class FilterViewHolder extends RecyclerView.ViewHolder {

    ImageView filterImage;
    ImageView originalImage;
    ImageView newMarkImage;
    TextView shortName;
    TextView name;
    TextView description;
    ProgressButton status;
    ImageView unlockImage;
    ImageView rewardImage;
    LinearLayout coinLayout;
    TextView costText;

    FilterViewHolder(View itemView) {
        super(itemView);
        filterImage = (ImageView) itemView.findViewById(AppResources2.IdRes.filter_image);
        originalImage = (ImageView) itemView.findViewById(AppResources2.IdRes.store_filter_original_iv);
        newMarkImage = (ImageView) itemView.findViewById(AppResources2.IdRes.filter_new_mark_image);
        shortName = (TextView) itemView.findViewById(AppResources2.IdRes.filter_short_name);
        name = (TextView) itemView.findViewById(AppResources2.IdRes.filter_name);
        description = (TextView) itemView.findViewById(AppResources2.IdRes.filter_description);
        status = (ProgressButton) itemView.findViewById(AppResources2.IdRes.filter_status);
        unlockImage = (ImageView) itemView.findViewById(AppResources2.IdRes.filter_unlock_image);
        rewardImage = (ImageView) itemView.findViewById(AppResources2.IdRes.reward_unlock_iv);
        coinLayout = (LinearLayout) itemView.findViewById(AppResources2.IdRes.coin_center_ll);
        costText = (TextView) itemView.findViewById(AppResources2.IdRes.cost_tv);

    }
}
