/*
 * Downloads magic emoji image and sound pairs into a MagicEmoji folder under the app's files
 * directory and tracks the running tasks by image URL. startDownload puts both files into one task
 * and reports the image download's progress and end to the caller's listener. It also drops the
 * map entry when the image completes, errors or fails. The path getters and areFilesReady derive
 * file names from hashes of the URLs.
 */
package com.priledor.style.picscollage;

import android.os.Handler;
import android.os.Looper;

import com.priledor.style.picscollage.Download.DownloadItem;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that keeps track of the pending magic emoji downloads.
 */
public class MagicEmojiDownloader {
    /**
     * Entries leave only through the image callbacks or cancelAll; a second startDownload for the
     * same URL replaces the entry.
     */
    private HashMap<String, DownloadTask> downloads;         // image url to its download task

    private MagicEmojiDownloader() {
        downloads = new HashMap<>();
        createFolder();
    }

    public static MagicEmojiDownloader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void cancelAll() {

        for (Map.Entry<String, DownloadTask> entry : downloads.entrySet()) {
            Download.getInstance().cancel(entry.getValue());
        }
        downloads.clear();
    }

    boolean hasTask(String imageUrl) {
        return downloads.get(imageUrl) != null;
    }

    void startDownload(final String imageUrl, String soundUrl, final MagicEmojiDownloadListener listener) {

        DownloadTask task = new DownloadTask(null);
        DownloadItem item = new DownloadItem(imageUrl, getEmojiPath(imageUrl), new DownloadItem.Callback() {
            @Override
            public void onStart(DownloadItem downloadItem) {

            }

            @Override
            public void onProgress(DownloadItem downloadItem, float progress) {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onComplete(DownloadItem downloadItem) {
                removeTask(imageUrl);
                if (listener != null) {
                    listener.onDone();
                }
            }

            @Override
            public void onError(DownloadItem downloadItem, DownloadItem.Callback.Error error) {
                removeTask(imageUrl);
                if (listener != null) {
                    listener.onError(downloadItem, error.toString());
                }
            }

            @Override
            public void onFailure(DownloadItem downloadItem, String message) {
                removeTask(imageUrl);
                if (listener != null) {
                    listener.onFailure(downloadItem, message);
                }
            }
        });
        // Only the image item has a callback, so the sound download's outcome never reaches the
        // listener.
        task.addListener(item);

        DownloadItem item2 = new DownloadItem(soundUrl, getSoundPath(soundUrl));
        task.addListener(item2);

        downloads.put(imageUrl, task);


        // A main-looper Handler is passed to the download queue together with the task.
        Download.getInstance().enqueue(task, new Handler(Looper.getMainLooper()));
    }

    boolean areFilesReady(String imageUrl, String soundUrl) {
        File imageFile = new File(getEmojiPath(imageUrl));
        File soundFile = new File(getSoundPath(soundUrl));
        // Both files must exist and be non-empty.
        return imageFile.exists() && imageFile.length() > 0 && soundFile.exists() && soundFile.length() > 0;
    }

    public String getEmojiPath(String magicEmojiUrl) {
        return BaseApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + "MagicEmoji" + File.separator + PackageUtils.hashFileName(magicEmojiUrl);
    }

    public String getSoundPath(String emojiUrl) {
        // Uses the same hash as getEmojiPath, uppercased and with ".mp3" appended, so the image
        // and sound for one URL get different names.
        return BaseApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + "MagicEmoji" + File.separator + PackageUtils.hashFileName(emojiUrl).toUpperCase() + ".mp3";
    }

    /**
     * Runs in the constructor, so a failure to create the folder makes creating the singleton
     * throw.
     */
    private void createFolder() {
        String dirPath = BaseApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + "MagicEmoji";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw new IllegalStateException("MagicEmojifolder create failure!!!!");
            }
        }
    }

    private void removeTask(String key) {
        downloads.remove(key);
    }

    /**
     * INSTANCE is created when getInstance first touches this class, and class initialisation
     * guarantees that happens once.
     */
    static class InstanceHolder {
        private static final MagicEmojiDownloader INSTANCE = new MagicEmojiDownloader();
    }
}
