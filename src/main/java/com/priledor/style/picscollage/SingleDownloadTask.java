/*
 * Wraps one DownloadItem in a DownloadTask and turns the item-level Download.DownloadCallback into
 * the simpler Listener, sending each finished item to success or failure and passing on
 * completion.
 */
package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.List;

public class SingleDownloadTask extends DownloadTask {
    public SingleDownloadTask(Download.DownloadItem item, final Listener listener) {
        listeners = new ArrayList<>(1);
        listeners.add(item);
        // Progress is ignored. Each callback checks for a null listener, so a task built without
        // one runs silently.
        type = new Download.DownloadCallback() {
            @Override
            public void onProgress(int currentItemPercent) {
            }

            @Override
            public void onItemDone(int index, int count, boolean success, Download.DownloadItem item) {
                if (success && listener != null) {
                    listener.onItemSuccess(item);
                } else if (listener != null) {
                    listener.onItemFailure(item);
                }
            }

            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        };
    }

    /**
     * The item list is fixed at construction, so adding another always throws, and hasNoListeners
     * always reports false.
     */
    @Override
    public void addListener(Download.DownloadItem item) {
        throw new RuntimeException("SingleDownloadTask can not add DownloadItem");
    }

    @Override
    public boolean hasNoListeners() {
        return false;
    }

    @Override
    public List<Download.DownloadItem> getListeners() {
        return listeners;
    }


    public interface Listener {
        void onComplete();

        void onItemSuccess(Download.DownloadItem item);

        void onItemFailure(Download.DownloadItem item);
    }
}
