package com.priledor.style.picscollage;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.lantavel.colorcam.livesticker.LiveSticker;

import java.util.List;

/**
 * The live-sticker store's grid of one group's stickers (StoreLiveStickerDelegate draws the cells): a
 * ready sticker is handed to the click listener, one still to download to the sticker listener
 * (setOnItemClickListener). A finished unlock redraws the grid.
 */
public class StoreLiveStickerAdapter extends DelegateListAdapter<LiveSticker> {

    public interface LiveStickerClickListener {
        void onItemClick(LiveSticker sticker);
    }

    private final StoreLiveStickerDelegate delegate;

    public StoreLiveStickerAdapter(Activity activity, LiveStickerClickListener listener, List<LiveSticker> stickers, Fragment fragment) {
        super(stickers);
        delegate = new StoreLiveStickerDelegate(activity, listener, new DismissListener() {
            @Override
            public void onComplete() {
                notifyDataSetChanged();
            }
        }, fragment);
        delegateManager.addDelegate(delegate);
    }

    public void setOnItemClickListener(LiveStickerGiftCallback listener) {
        delegate.setStickerListener(listener);
    }
}
