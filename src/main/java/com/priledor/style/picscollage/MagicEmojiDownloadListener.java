/*
 * Receives progress, completion, error and failure reports for a magic emoji download.
 */
package com.priledor.style.picscollage;

import com.priledor.style.picscollage.Download.DownloadItem;

interface MagicEmojiDownloadListener {

    void onProgress(float progress);

    void onDone();

    void onError(DownloadItem item, String error);

    void onFailure(DownloadItem item, String error);
}
