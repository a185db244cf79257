package com.priledor.style.picscollage;

/**
 * Told when a call-flash screen is shown and dismissed, with its style.
 */
public interface CallFlashCallback {
    void onShow(String style);

    void onDismiss(String style);
}
