package com.priledor.style.picscollage;

import java.lang.ref.WeakReference;

/**
 * Keeps the download callback of the effect whose "apply" was tapped last in the download view
 * (the sticker lists bind it from their onApply), weakly, so a finished list is not held.
 */
public final class DownloadActionBinder {
    private static WeakReference<ResourceUtils.DownloadCallback> bound = new WeakReference<>(null);

    private DownloadActionBinder() {
    }

    public static synchronized void bindActionListener(ResourceUtils.DownloadCallback callback) {
        bound = new WeakReference<>(callback);
    }
}
