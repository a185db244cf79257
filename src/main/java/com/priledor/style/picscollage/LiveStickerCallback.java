package com.priledor.style.picscollage;

import com.lantavel.colorcam.livesticker.LiveSticker;

/**
 * Told when a live sticker is picked in the live-sticker panel (camera and editor); the panel's
 * fragments pass the pick up to their parent.
 */
public interface LiveStickerCallback {
    void onStickerSelected2(LiveSticker sticker);
}
