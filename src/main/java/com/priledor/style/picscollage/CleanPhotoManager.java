/*
 * Keeps one lazily created manager whose scan runs findDuplicates on a pool thread through
 * ScanTask, then, on the main thread, stores the result in lastResult, compares the count with the
 * one saved in preferences and notifies listeners. lastResult lives only in memory, so
 * shouldShowCustomDialog and getDialogMessage depend on a scan having finished in this process.
 * The flags, the reminder time and the last count persist in the private preferences file. Callers
 * pair shouldShowCustomDialog with recordCustomDialogTime to keep reminders a day apart.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.format.Formatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Photo cleaner state for the gallery: scans MediaStore for duplicate photos (same byte size and
 * dimensions), and keeps the flags of its toolbar icon, first-entry guide and reminder dialog.
 * A scan result is {duplicate count, bytes the duplicates take}.
 */
public class CleanPhotoManager {

    public interface CleanPhotoScanListener {
        void onScanComplete(Long[] result);
    }

    private static final String PREFS = "clean_photo";
    private static final String KEY_FIRST_ENTRY_GUIDE_SHOWN = "first_entry_guide_shown";
    private static final String KEY_ALBUM_ICON_NEW_MARK = "album_icon_new_mark";
    private static final String KEY_CUSTOM_DIALOG_TIME = "custom_dialog_time";
    private static final String KEY_LAST_DUPLICATE_COUNT = "last_duplicate_count";
    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms, one day.
     */
    private static final long CUSTOM_DIALOG_INTERVAL = 24 * 60 * 60 * 1000L;

    private static CleanPhotoManager instance;

    private final List<CleanPhotoScanListener> listeners = new ArrayList<>();
    /**
     * Null until the first scan in this process finishes; index 0 holds the duplicate count, index
     * 1 the bytes.
     */
    private Long[] lastResult;

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized CleanPhotoManager getInstance() {
        if (instance == null) {
            instance = new CleanPhotoManager();
        }
        return instance;
    }

    /**
     * Goes through AppContextHolder on each call, so the context must be set before any flag
     * method or scan result runs.
     */
    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean shouldShowFirstEntryGuide() {
        return !prefs().getBoolean(KEY_FIRST_ENTRY_GUIDE_SHOWN, false);
    }

    public void markFirstEntryGuideShown() {
        prefs().edit().putBoolean(KEY_FIRST_ENTRY_GUIDE_SHOWN, true).apply();
    }

    public boolean isAlbumIconNewMark() {
        return prefs().getBoolean(KEY_ALBUM_ICON_NEW_MARK, false);
    }

    public void setAlbumIconNewMark(boolean show) {
        prefs().edit().putBoolean(KEY_ALBUM_ICON_NEW_MARK, show).apply();
    }

    public void recordCustomDialogTime() {
        prefs().edit().putLong(KEY_CUSTOM_DIALOG_TIME, System.currentTimeMillis()).apply();
    }

    /** Due when the last scan found duplicates and the reminder has not shown in the last day. */
    public boolean shouldShowCustomDialog() {
        // With no scan yet, or zero duplicates, the reminder is not due whatever time was
        // recorded.
        if (lastResult == null || lastResult[0] <= 0) {
            return false;
        }
        // With no recorded time, last is 0, so the reminder is due as soon as a scan finds
        // duplicates.
        long last = prefs().getLong(KEY_CUSTOM_DIALOG_TIME, 0);
        return System.currentTimeMillis() - last >= CUSTOM_DIALOG_INTERVAL;
    }

    public String getDialogMessage() {
        Context context = AppContextHolder.getContext();
        // Before any scan the message reads a count of 0 and 0 bytes.
        long count = lastResult == null ? 0 : lastResult[0];
        long bytes = lastResult == null ? 0 : lastResult[1];
        return context.getString(R.string.album_clean_photo_dialog_message, count,
                Formatter.formatFileSize(context, bytes));
    }

    public void addListener(CleanPhotoScanListener listener) {
        // contains compares with equals, so registering the same listener twice keeps a single
        // entry and a single callback.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CleanPhotoScanListener listener) {
        listeners.remove(listener);
    }

    /**
     * Scans in the background; the result goes to the registered listeners and to the given one
     * (may be null), on the main thread. More duplicates than the previous scan found turn the
     * album icon's new mark on.
     */
    public void scan(CleanPhotoScanListener listener) {
        // Each call starts a new task; the thread pool executor lets several scans run side by
        // side instead of queueing.
        new ScanTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static Long[] findDuplicates(Context context) {
        long count = 0;
        long bytes = 0;
        // Key to times seen; the first image with a key counts as the original, and only later
        // ones are duplicates.
        Map<String, Integer> seen = new HashMap<>();
        String[] projection = {MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long size = cursor.getLong(0);
                    // Images with no known size are skipped.
                    if (size <= 0) {
                        continue;
                    }
                    // Two 2048-byte images of 100x80 share key "2048:100x80"; the second adds 1 to
                    // count and 2048 to bytes, and a third copy would make it 2 and 4096.
                    String key = size + ":" + cursor.getInt(1) + "x" + cursor.getInt(2);
                    Integer n = seen.get(key);
                    if (n != null) {
                        count++;
                        bytes += size;
                    }
                    seen.put(key, n == null ? 1 : n + 1);
                }
            }
        } catch (RuntimeException e) {
            // No storage permission: nothing found.
        }
        return new Long[]{count, bytes};
    }

    /**
     * Inner class so onPostExecute can write the manager's lastResult.
     */
    private class ScanTask extends AsyncTask<Void, Void, Long[]> {
        private final CleanPhotoScanListener listener;

        ScanTask(CleanPhotoScanListener listener) {
            this.listener = listener;
        }

        @Override
        protected Long[] doInBackground(Void... voids) {
            return findDuplicates(AppContextHolder.getContext());
        }

        @Override
        protected void onPostExecute(Long[] result) {
            // Set before the listeners run, so a listener that calls getDialogMessage sees this
            // result.
            lastResult = result;
            long previous = prefs().getLong(KEY_LAST_DUPLICATE_COUNT, 0);
            // With 3 saved and 5 found the mark turns on; with 2 found it is left as it is, and
            // the saved count drops to 2, so a later scan finding 3 turns it on.
            if (result[0] > previous) {
                setAlbumIconNewMark(true);
            }
            prefs().edit().putLong(KEY_LAST_DUPLICATE_COUNT, result[0]).apply();
            // Iterates a copy so a listener may remove itself during its callback without a
            // ConcurrentModificationException.
            for (CleanPhotoScanListener l : new ArrayList<>(listeners)) {
                l.onScanComplete(result);
            }
            // The caller's listener runs after the registered ones; if it is also registered it is
            // told twice.
            if (listener != null) {
                listener.onScanComplete(result);
            }
        }
    }
}
