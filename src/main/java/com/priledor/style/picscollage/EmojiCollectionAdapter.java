/*
 * Adapts one emoji collection to the list inherited from MagicEmojiAdapter. The item count is the
 * collection's frame count, and each bind builds an EmojiInfo from the frame at that list position
 * and passes it to bindView.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmojiCollectionAdapter extends MagicEmojiAdapter {

    private EmojiCollections.EmojiCollection collection;

    public EmojiCollectionAdapter(Activity activity, EmojiCollections.EmojiCollection collection, View.OnClickListener listener) {
        super(activity, listener);
        this.collection = collection;
    }

    @Override
    public int getItemCount() {
        return collection.getFrameCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String imageUrl = collection.getImageUrl(position);
        String name = collection.name;
        EmojiFormat type = collection.getFrameType(position);
        // Only marked frames have sound and preview URLs; unmarked frames get empty strings for
        // both, so this flag tells the view whether those paths are usable.
        boolean hasExtraPaths = collection.isFrameMarked(position);
        String soundPath = collection.getSoundUrl(position);
        String previewPath = collection.getPreviewUrl(position);
        EmojiInfo emoji = new EmojiInfo(imageUrl, name, type, hasExtraPaths, soundPath, previewPath);
        bindView((EmojiViewHolder) holder, emoji);
    }
}
