/*
 * Fetches files over HTTP on a pool of two threads. enqueue turns each DownloadItem of a
 * DownloadTask into a RequestTask and hands it to the executor. Each run streams the body into a
 * ".tmp" file beside the target and renames it into place. Outcomes go to the item's callback, and
 * finishItem then counts the item against the task to decide when the task's onComplete fires.
 * cancel marks a task in a shared set that running reads check, and it removes the task's requests
 * that are still waiting in the queue.
 */
package com.priledor.style.picscollage;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's file downloader. A DownloadTask holds one or more items (url -> file path); enqueue
 * puts one request per item on a PausableBlockingQueue worked by two threads. Each item hears
 * start, progress, then complete or error (server/connection) or failure (file); the task's
 * DownloadCallback hears each item's percent, each item's outcome (index, count, success) and,
 * once every item is done, onComplete. Callbacks run on the handler given to enqueue, or on the
 * download thread when it is null. A file is written next to its path first and moved there
 * when whole.
 */
public class Download {

    private static final int TIMEOUT_MILLIS = 15000;

    private static final Download INSTANCE = new Download();

    public static Download getInstance() {
        return INSTANCE;
    }

    /** Where a file downloaded from url is kept: files/folder/md5(url). */
    public static String getFilePath(String folder, String url) {
        return BaseApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + folder
                + File.separator + PackageUtils.hashFileName(url);
    }

    private final PausableBlockingQueue queue = new PausableBlockingQueue();
    /**
     * Two core threads and at most two in all. Because core threads are allowed to time out, both
     * threads end after 30 seconds idle and are created again on the next execute.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS, queue);
    /**
     * Cancelled tasks are held weakly, so a dropped task leaves the set on its own; the set is
     * synchronized because download threads read it while callers add to it.
     */
    private final Set<DownloadTask> cancelled = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private Download() {
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues every item of the task. */
    public void enqueue(DownloadTask task, Handler handler) {
        // The mark is cleared first so that a task enqueued again after cancel is not stopped at
        // its first read.
        cancelled.remove(task);
        List<DownloadItem> items = task.getListeners();
        final int base;
        synchronized (task) {
            // The base is read under the task's lock, the same lock finishItem increments under,
            // so it is the done count from before this batch. Example: with 5 items already done,
            // base is 5.
            base = task.getRetryCount();
        }
        for (int i = 0; i < items.size(); i++) {
            RequestTask request = new RequestTask(task, items.get(i), i, handler);
            request.base = base;
            executor.execute(request);
        }
    }

    /** Drops the task's items that have not started; a running item stops at its next read. */
    public void cancel(DownloadTask task) {
        if (task == null) {
            return;
        }
        cancelled.add(task);
        // Only requests still waiting are removed. A request already on a thread keeps running
        // until it sees the cancelled mark.
        queue.removeIf(runnable -> runnable instanceof RequestTask && ((RequestTask) runnable).task == task);
    }

    /** One file to fetch: its url, the path it is saved to, and who hears about it. */
    public static class DownloadItem {
        private final String url;
        private final String path;
        private final Callback callback;

        public DownloadItem(String url, String path) {
            this(url, path, null);
        }

        public DownloadItem(String url, String path, Callback callback) {
            this.url = url;
            this.path = path;
            this.callback = callback;
        }

        public String getUrl() {
            return url;
        }

        public String getPath() {
            return path;
        }

        public interface Callback {
            /** Why an item could not be fetched. */
            enum Error {
                /** No connection or the server answered with an error. */
                NETWORK,
                /** The download was cancelled. */
                CANCELLED
            }

            void onStart(DownloadItem item);

            /** progress: 0..100. */
            void onProgress(DownloadItem item, float progress);

            void onComplete(DownloadItem item);

            void onError(DownloadItem item, Error error);

            /** The file could not be written. */
            void onFailure(DownloadItem item, String message);
        }
    }

    /** What the task as a whole hears. */
    public interface DownloadCallback {
        void onProgress(int currentItemPercent);

        void onItemDone(int index, int count, boolean success, DownloadItem item);

        void onComplete();
    }

    /** The queued request for one item. */
    public class RequestTask implements Runnable {
        private final DownloadTask task;
        private final DownloadItem item;
        private final int index;
        private final Handler handler;
        /** The task's done count when this run was enqueued. */
        private int base;

        RequestTask(DownloadTask task, DownloadItem item, int index, Handler handler) {
            this.task = task;
            this.item = item;
            this.index = index;
            this.handler = handler;
        }

        public boolean isPriority() {
            return false;
        }

        public boolean allowsDuplicates() {
            return false;
        }

        public int getMaxDuplicates() {
            return 0;
        }

        public String getUrl() {
            return item.getUrl();
        }

        /**
         * With no handler, callbacks run on the download thread itself.
         */
        private void post(Runnable runnable) {
            if (handler != null) {
                handler.post(runnable);
            } else {
                runnable.run();
            }
        }

        @Override
        public void run() {
            final DownloadItem.Callback callback = item.callback;
            if (callback != null) {
                post(() -> callback.onStart(item));
            }
            boolean success = false;
            File target = new File(item.getPath());
            File temp = new File(item.getPath() + ".tmp");
            HttpURLConnection connection = null;
            try {
                // A parent folder that cannot be created becomes a FileError and is reported
                // through onFailure, not as a network error.
                File dir = target.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileError("Cannot create " + dir);
                }
                connection = (HttpURLConnection) new URL(item.getUrl()).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                // Any status other than 200, including other 2xx codes, is thrown as a plain
                // IOException and reported as NETWORK.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                // getContentLength is -1 when the server sends no length; progress is then never
                // reported, and the file is still written.
                long total = connection.getContentLength();
                long done = 0;
                try (InputStream in = connection.getInputStream()) {
                    OutputStream out;
                    try {
                        out = new FileOutputStream(temp);
                    } catch (IOException e) {
                        throw new FileError(e.toString());
                    }
                    try {
                        byte[] buffer = new byte[16 * 1024];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            // Cancellation is checked after each read of up to 16 KiB, so a
                            // stalled read delays it until the 15 s read timeout.
                            if (cancelled.contains(task)) {
                                throw new CancelledError();
                            }
                            try {
                                out.write(buffer, 0, n);
                            } catch (IOException e) {
                                throw new FileError(e.toString());
                            }
                            done += n;
                            if (total > 0) {
                                // Worked example: after 16384 of 200000 bytes, percent is 8.192.
                                // The item callback gets 8.192 and the task callback gets (int) 8.
                                // The value is final because the posted lambda may run later.
                                final float percent = done * 100f / total;
                                if (callback != null) {
                                    post(() -> callback.onProgress(item, percent));
                                }
                                final DownloadCallback taskCallback = task.DownloadCallback();
                                if (taskCallback != null) {
                                    post(() -> taskCallback.onProgress((int) percent));
                                }
                            }
                        }
                    } finally {
                        out.close();
                    }
                }
                // The old file is removed so the finished download takes its place; if the rename
                // still fails, a FileError reports it and the temp file is deleted.
                target.delete();
                if (!temp.renameTo(target)) {
                    throw new FileError("Cannot move " + temp + " to " + target);
                }
                success = true;
                if (callback != null) {
                    post(() -> callback.onComplete(item));
                }
            } catch (FileError e) {
                temp.delete();
                if (callback != null) {
                    post(() -> callback.onFailure(item, e.getMessage()));
                }
            } catch (CancelledError e) {
                temp.delete();
                if (callback != null) {
                    post(() -> callback.onError(item, DownloadItem.Callback.Error.CANCELLED));
                }
            } catch (IOException | RuntimeException e) {
                Logger.d("Download", "Download of " + item.getUrl() + " failed: " + e);
                temp.delete();
                if (callback != null) {
                    post(() -> callback.onError(item, DownloadItem.Callback.Error.NETWORK));
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Called after every outcome, so a failed or cancelled run also counts toward the
            // task's completion.
            finishItem(success);
        }

        private void finishItem(final boolean success) {
            final DownloadCallback taskCallback = task.DownloadCallback();
            final boolean complete;
            final int count;
            synchronized (task) {
                task.incrementRetryCount();
                count = task.getListeners().size();
                // Example: 3 items with base 5. Runs finishing bring the count to 6, 7 and 8; only
                // the run that reaches 8 sees 8 - 5 >= 3 and sends onComplete.
                complete = task.getRetryCount() - base >= count;
            }
            if (taskCallback != null) {
                // onItemDone and onComplete are posted in one runnable, so the task's onComplete
                // always follows the last item's report.
                post(() -> {
                    taskCallback.onItemDone(index, count, success, item);
                    if (complete) {
                        taskCallback.onComplete();
                    }
                });
            }
        }
    }

    /**
     * Marks errors in writing the local file, as distinct from connection errors.
     */
    private static class FileError extends IOException {
        FileError(String message) {
            super(message);
        }
    }

    /**
     * Thrown from the read loop when the task has been marked cancelled.
     */
    private static class CancelledError extends IOException {
    }
}
