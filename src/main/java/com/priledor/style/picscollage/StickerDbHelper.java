/*
 * Stores sticker groups in a SQLite database named resource.db, one row per group holding its zip
 * name, display title, sticker count and a 0/1 flag. A single lazily created instance opens the
 * writable database in its constructor, and the field stays null if that fails. loadStickerGroups
 * rebuilds StickerGroup objects from the rows, newest first, and takes their locked, pinned and
 * featured flags from StickerManager's current groups, matched by zip name, because the table does
 * not store those flags.
 */
package com.priledor.style.picscollage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lantavel.colorcam.sticker.StickerGroup;

import java.util.ArrayList;
import java.util.List;

public class StickerDbHelper extends SQLiteOpenHelper {

    private static StickerDbHelper instance;

    private static final String DATABASE_NAME = "resource.db";
    private static final int VERSION = 1;
    private static final String TABLE_STICKER = "sticker";

    private static final String COLUMN_NAME_ZIPNAME = "zipName";
    private static final String COLUMN_NAME_SHOWNAME = "showName";
    private static final String COLUMN_NAME_SHOWCOUNT = "showCount";
    private static final String COLUMN_NAME_AUTODOWNLOAD = "autoDownload";

    /**
     * Null when opening failed; insertStickerGroups then returns false and loadStickerGroups an
     * empty list.
     */
    private SQLiteDatabase database;

    private StickerDbHelper() {
        super(BaseApplication.getContext(), DATABASE_NAME, null, VERSION);
        try {
            database = getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The method is synchronized and the check is repeated under the class lock, so concurrent
     * first calls still build one instance.
     */
    public static synchronized StickerDbHelper getInstance() {
        if (instance == null) {
            synchronized (StickerDbHelper.class) {
                if (instance == null) {
                    instance = new StickerDbHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            // These column names must match the COLUMN_NAME constants used by the read and write
            // methods.
            db.execSQL("CREATE TABLE sticker" +
                    " (_id INTEGER PRIMARY KEY," +
                    " zipName TEXT," +
                    " showName TEXT," +
                    " showCount INTEGER," +
                    " autoDownload INTEGER)");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<StickerGroup> loadStickerGroups() {
        ArrayList<StickerGroup> groups;
        if (database == null) {
            groups = new ArrayList<>();
        } else {
            groups = new ArrayList<>();
            // Fetched once before the loop; each row scans it linearly, so a load costs about rows
            // times groups comparisons.
            List<StickerGroup> stickerGroups = StickerManager.getInstance().getStickerGroups();
            Cursor cursor = database.query(TABLE_STICKER, null, null, null, null, null, "_id DESC");
            while (cursor.moveToNext()) {
                String zipName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ZIPNAME));
                String showName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SHOWNAME));
                int count = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_SHOWCOUNT));
                boolean auto = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_AUTODOWNLOAD)) == 1;

                // A row whose zip name matches no current group keeps all three flags false;
                // TextUtils.equals treats two nulls as equal, so a null zip name can still match a
                // group with a null name.
                boolean locked = false;
                boolean pinned = false;
                boolean featured = false;
                for (StickerGroup stickerGroup : stickerGroups) {
                    if (TextUtils.equals(zipName, stickerGroup.getGroupName())) {
                        locked = stickerGroup.isLocked();
                        pinned = stickerGroup.isPinned();
                        featured = stickerGroup.isFeatured();
                        break;
                    }
                }

                StickerGroup newStickerGroup = new StickerGroup(zipName);
                newStickerGroup.setTitle(showName);
                newStickerGroup.setDownloading(auto);
                newStickerGroup.setStickerCount(count);
                newStickerGroup.setLocked(locked);
                newStickerGroup.setPinned(pinned);
                newStickerGroup.setFeatured(featured);
                groups.add(newStickerGroup);
            }
            cursor.close();
        }
        return groups;
    }

    /**
     * Returns true only when insert gave a positive row id; an insert failure or any exception is
     * reported as false.
     */
    public boolean insertStickerGroup(StickerGroup group) {
        try {
            long rowId = database.insert(TABLE_STICKER, null, toContentValues(group));
            return rowId > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Inserts all groups in one transaction and returns true unless an exception is thrown;
     * SQLiteDatabase.insert reports a failed row as -1 without throwing, so such a row does not
     * roll back the batch.
     */
    public boolean insertStickerGroups(List<StickerGroup> groups) {
        if (database != null) {
            database.beginTransaction();
            try {
                for (StickerGroup group : groups) {
                    database.insert(TABLE_STICKER, null, toContentValues(group));
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                database.endTransaction();
            }
            return true;
        }
        return false;
    }

    /**
     * _id is left out so SQLite assigns it, and the last column holds 1 when isUnlockedByAd() is
     * true and 0 otherwise.
     */
    private ContentValues toContentValues(StickerGroup group) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NAME_ZIPNAME, group.getGroupName());
        cv.put(COLUMN_NAME_SHOWNAME, group.getTitle());
        cv.put(COLUMN_NAME_SHOWCOUNT, group.getStickerCount());
        cv.put(COLUMN_NAME_AUTODOWNLOAD, group.isUnlockedByAd() ? 1 : 0);
        return cv;
    }
}
