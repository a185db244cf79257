/*
 * Holds the views of one live sticker row, looked up once in the constructor, so binders update
 * them through these package-private fields without searching again.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavel.colorcam.widget.ProgressButton;

final class LiveStickerViewHolder extends RecyclerView.ViewHolder {

    ImageView stickerImage;
    ImageView newMarkImage;
    ProgressButton downloadButton;
    ImageView unlockImage;
    ImageView rewardUnlockImage;
    LinearLayout coinContainer;
    TextView costText;

    public LiveStickerViewHolder(View itemView) {
        super(itemView);
        stickerImage = itemView.findViewById(AppResources.ViewIds.live_sticker_image);
        newMarkImage = itemView.findViewById(AppResources.ViewIds.live_sticker_new_mark_image);
        downloadButton = itemView.findViewById(AppResources.ViewIds.live_sticker_download_button);
        unlockImage = itemView.findViewById(AppResources.ViewIds.live_sticker_unlock_image);
        // These three ids are also looked up by StickerGroupViewHolder. A layout without one of
        // them leaves the matching field null.
        rewardUnlockImage = itemView.findViewById(AppResources.ViewIds.reward_unlock_iv);
        coinContainer = itemView.findViewById(AppResources.ViewIds.coin_center_ll);
        costText = itemView.findViewById(AppResources.ViewIds.cost_tv);
    }

}
