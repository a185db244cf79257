package com.priledor.style.picscollage;

/**
 * Told when the live sticker in use is taken off (the "none" item of the live-sticker panel).
 */
public interface CancelCallback {
    void onCancel();
}
