package com.priledor.style.picscollage;

import android.os.SystemClock;

/**
 * Downloads one URL to a local file through the app's task dispatcher (FileDownloadTask on
 * DefaultTaskDispatcher; an existing file counts as done). The listener hears on the main thread
 * of the progress (as the estimated milliseconds left), then of success or failure.
 */
public class FileDownloader {

    public interface Listener {
        void onCancel();

        void onFailure(Task error, String url);

        void onProgress(long time_left);

        void onSuccess(Task status);
    }

    /** One download: its URL, its file and, when it failed, why. */
    public static final class Task {
        final String url;
        final String path;
        final RequestError error;

        Task(String url, String path, RequestError error) {
            this.url = url;
            this.path = path;
            this.error = error;
        }
    }

    public void download(final String url, final String path, final Listener listener) {
        final long startTime = SystemClock.elapsedRealtime();
        FileDownloadTask task = new FileDownloadTask(BaseApplication.getContext(), url, path);
        task.setProgressListener(new ProgressTask.ProgressListener() {
            @Override
            public void onProgress(float progress) {
                if (progress > 0) {
                    long elapsed = SystemClock.elapsedRealtime() - startTime;
                    listener.onProgress((long) (elapsed * (1 - progress) / progress));
                }
            }
        });
        task.setListener(new FileDownloadTask.Listener() {
            @Override
            public void onSuccess() {
                listener.onSuccess(new Task(url, path, null));
            }

            @Override
            public void onFailure(RequestError error) {
                listener.onFailure(new Task(url, path, error), url);
            }
        });
        DefaultTaskDispatcher.getInstance().enqueue(task);
    }
}
