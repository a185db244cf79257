/*
 * Describes a live sticker download, flagged paid, as a .zip stored under files/liveStickers and
 * fetched from the remote livesticker folder, and carries its sticker name.
 */
package com.priledor.style.picscollage;

public class LiveStickerFile extends StickerFile {


    private String stickerName;

    public LiveStickerFile(String name, String stickerName, boolean adUnlocked) {
        super(name, "liveStickers", "livesticker", ".zip", ".zip", true, "liveSticker", adUnlocked);
        this.stickerName = stickerName;
    }

    public String getStickerName() {
        return stickerName;
    }
}
