/*
 * A content provider that serves a static list of rows as MediaStore's external images table. A
 * query on that URI returns all rows, in insertion order, as a new cursor. Projection, selection
 * and sort order are ignored. Insert and update change nothing, and delete removes rows by the id
 * at the end of the URI.
 */
package com.priledor.style.picscollage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/** MediaStore's images table for tests: holds the rows a test adds (_id, bucket id and name, path, date taken, MIME type). */
public class FakeMediaStore extends ContentProvider {
    /**
     * Shared by every instance and every test. Each row follows the column order of newTable, with
     * a Number _id first.
     */
    static final List<Object[]> images = new ArrayList<>();

    static MatrixCursor newTable() {
        return new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.MediaColumns.MIME_TYPE});
    }

    @Override
    public boolean onCreate() {
        // Creating the provider empties the rows, so a test has to add its rows after the provider
        // exists.
        images.clear();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any other URI gets null instead of a cursor.
        if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            return null;
        }
        // Each query copies the rows as they stand at that moment.
        MatrixCursor copy = newTable();
        for (Object[] row : images) {
            copy.addRow(row);
        }
        return copy;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // For a URI ending in /7, this removes each row whose _id is 7 and returns how many were
        // removed (0 if none). A last segment that is not a number makes parseLong throw.
        long id = Long.parseLong(uri.getLastPathSegment());
        int before = images.size();
        images.removeIf(row -> ((Number) row[0]).longValue() == id);
        return before - images.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
