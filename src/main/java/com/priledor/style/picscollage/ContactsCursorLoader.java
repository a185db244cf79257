package com.priledor.style.picscollage;

import android.Manifest;
import android.content.Context;
import android.content.CursorLoader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Loads the contacts matching a search off the main thread (a CursorLoader); without the
 * contacts permission it loads nothing (null) instead of failing.
 */
public class ContactsCursorLoader extends CursorLoader {

    public ContactsCursorLoader(Context context, Uri uri, String[] projection, String selection,
                                String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor loadInBackground() {
        if (getContext().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return super.loadInBackground();
    }
}
