/*
 * Supplies a RecyclerView with one image per URL from ChallengeConfig's gallery list, each item
 * forced to the width and height given to the constructor. Views are inflated and sized in
 * onCreateViewHolder. onBindViewHolder then uses Glide to load the URL for that position into the
 * holder's image as a bitmap.
 */
package com.priledor.style.picscollage;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ChallengeGalleryAdapter extends RecyclerView.Adapter<ChallengeGalleryAdapter.ChallengeItemViewHolder> {

    private ImageOptions options = new ImageOptions.ImageOptionsBuilder()
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisk(true)
            .build();

    private int itemWidth;
    private int itemHeight;
    /**
     * Read once, when the adapter is created. Both the item count and each binding come from this
     * list.
     */
    private List<String> urls = ChallengeConfig.getGalleryUrls();

    class ChallengeItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ChallengeItemViewHolder(View itemView) {
            super(itemView);
            image = ((ImageView) itemView.findViewById(R.id.challenge_gallery_item_iv));
        }
    }

    public ChallengeGalleryAdapter(int width, int height) {
        // Pixel sizes, because they are passed straight to LayoutParams.
        this.itemWidth = width;
        this.itemHeight = height;
    }

    @NonNull
    @Override
    public ChallengeItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.challenge_gallery_item, parent, false);

        ChallengeItemViewHolder vh = new ChallengeItemViewHolder(v);
        // Replaces the inflated layout's own size, so every item has the same fixed size.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, itemHeight);
        vh.itemView.setLayoutParams(params);

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ChallengeItemViewHolder holder, int position) {
        // Glide cancels any earlier load into the same view, so a recycled holder shows only the
        // image for its new position.
        Glide.with(AppContext.getContext()).asBitmap().load(urls.get(position)).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }
}
