/*
 * Provides static register and unregister hooks that pair a download listener with a sticker
 * resource; both bodies are empty, so calls have no effect.
 */
package com.priledor.style.picscollage;

public abstract class ListenerHelper {
    public static void registerListener(final ResourceDownloadManager.DownloadListener downloadListener, final StickerResource materialResource) {

    }

    public static void unregisterListener(final ResourceDownloadManager.DownloadListener downloadListener, final StickerResource materialResource) {

    }

}
