/*
 * Holds a download's callback and the DownloadItem listeners attached to it, with a thread-safe
 * counter that callers raise through incrementRetryCount; isComplete reports done once that
 * counter equals the listener count.
 */
package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadTask {
    List<Download.DownloadItem> listeners;
    protected Download.DownloadCallback type;
    /**
     * Atomic so increments made from different threads are never lost.
     */
    private AtomicInteger retryCount = new AtomicInteger();
    private boolean finished;
    private boolean retrying;
    private String url;
    private boolean cancelled;
    private boolean pending;
    private int progress;
    private String resourceId;

    DownloadTask() {
    }

    public DownloadTask(Download.DownloadCallback type) {
        this.type = type;
        this.listeners = new ArrayList<Download.DownloadItem>();
    }

    public void addListener(Download.DownloadItem listener) {
        this.listeners.add(listener);
    }

    public boolean hasNoListeners() {
        return this.listeners.isEmpty();
    }

    public List<Download.DownloadItem> getListeners() {
        // Returns the task's own list, so changes made through it alter what isComplete counts
        // against.
        return this.listeners;
    }

    Download.DownloadCallback DownloadCallback() {
        return type;
    }

    void incrementRetryCount() {
        this.retryCount.incrementAndGet();
    }

    int getRetryCount() {
        return this.retryCount.get();
    }

    public boolean isComplete() {
        // The test is equality, not at-least: with two listeners this is true only after exactly
        // two increments and false again after a third. With no listeners and no increments it is
        // true at once.
        return retryCount.get() == listeners.size();
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isRetrying() {
        return retrying;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isPending() {
        return pending;
    }

    public int getProgress() {
        return progress;
    }

    public String getResourceId() {
        return resourceId;
    }
}
