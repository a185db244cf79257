package com.priledor.style.picscollage;

import android.app.Activity;

import com.lantavel.colorcam.sticker.StickerGroup;

import java.util.List;

/**
 * The sticker store's grid of sticker groups, one card each (StoreStickerGroupDelegate draws them):
 * tapping a card opens it, a ready group is applied. A finished unlock redraws the grid.
 */
public class StoreStickerGroupAdapter extends DelegateListAdapter<StickerGroup> {

    public interface StickerGroupListener {
        void onItemClick(StickerGroup stickerGroup);

        void onApplyClick(StickerGroup stickerGroup);
    }

    public StoreStickerGroupAdapter(Activity activity, StickerGroupListener listener, List<StickerGroup> groups) {
        super(groups);
        delegateManager.addDelegate(new StoreStickerGroupDelegate(activity, listener, new DismissListener() {
            @Override
            public void onComplete() {
                notifyDataSetChanged();
            }
        }));
    }
}
