package com.lantavel.colorcam.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.priledor.style.picscollage.TrackerEventLogger;

/**
 * Fired by the daily 17:00 alarm that MainAppController sets: records how many photos and videos
 * were added to the phone's media store during the last day.
 */
public class RecordMediaEventReceiver extends BroadcastReceiver {
    static final long DAY_MS = 24L * 60 * 60 * 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        long since = (System.currentTimeMillis() - DAY_MS) / 1000;
        int photos = count(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, since);
        int videos = count(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, since);
        TrackerEventLogger.log("Media_Daily_Record", "photo", String.valueOf(photos), "video", String.valueOf(videos));
    }

    /** Media rows added since the given time (seconds); 0 when the store cannot be read. */
    static int count(Context context, android.net.Uri uri, long sinceSeconds) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATE_ADDED + " >= ?", new String[]{String.valueOf(sinceSeconds)}, null)) {
            return cursor == null ? 0 : cursor.getCount();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
