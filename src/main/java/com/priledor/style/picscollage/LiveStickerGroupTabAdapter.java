/*
 * A tab adapter for sticker groups that adds no behavior and passes its selected position, groups
 * and click listener to LiveStickerTabAdapter.
 */
package com.priledor.style.picscollage;

import com.lantavel.colorcam.livesticker.LiveStickerGroup;

import java.util.List;

public class LiveStickerGroupTabAdapter extends LiveStickerTabAdapter {


    public LiveStickerGroupTabAdapter(int selectedPosition, List<LiveStickerGroup> groups, TabClickListener clickListener) {
        super(selectedPosition, groups, clickListener);
    }

}
