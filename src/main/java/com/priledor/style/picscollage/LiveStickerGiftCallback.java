/*
 * Callback that receives a ready live sticker, its drawable, a download callback and a source tag.
 */
package com.priledor.style.picscollage;

import android.graphics.drawable.Drawable;

import com.lantavel.colorcam.livesticker.LiveSticker;

public interface LiveStickerGiftCallback {

    void onStickerReady(LiveSticker sticker, Drawable drawable, ResourceUtils.DownloadCallback callback, String source);
}
