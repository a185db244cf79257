/*
 * Keeps a SQLite database in the PhotoLockUtils private directory with a media table of media
 * records and a message table meant to hold one message row. A single lazily built instance opens
 * the writable database in its constructor, but only when storage write permission is granted.
 * Otherwise, or if opening fails, the database field stays null and every method that reads or
 * writes returns an empty or false result. saveMessage notifies the registered StatusListeners and
 * sets dataReady on success, and a session-end event clears dataReady again.
 */
package com.priledor.style.picscollage;

import android.Manifest;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaDbHelper extends SQLiteOpenHelper {

    /**
     * Built on the first getInstance call and held in a static field from then on.
     */
    private static MediaDbHelper instance;

    public interface StatusListener {
        void onStatusChanged(boolean register);
    }

    private SQLiteDatabase database;
    /**
     * Called in registration order from saveMessage; null entries are skipped, and a listener
     * added twice is called twice.
     */
    private ArrayList<StatusListener> listeners = new ArrayList<>();


    /**
     * Set only by a successful saveMessage or by setDataReady, and cleared by the session-end
     * subscription.
     */
    private boolean dataReady = false;

    private MediaDbHelper() {
        super(BaseApplication.getContext(), PhotoLockUtils.privateDir + File.separator + "media.db", null, 1);
        // Without write permission the constructor returns early, so database stays null and no
        // session-end subscription is made; getInstance never rebuilds the instance, so this state
        // lasts as long as the instance does.
        if (!PermissionHelper.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtil.showToast("Cannot create album, due to no STORAGE permission", 1);

            DebugLog.logMessage("create db without permission");
            return;
        }

        try {
            // On first use getWritableDatabase creates the file and runs onCreate; the session-end
            // handler is subscribed only after the open succeeds.
            database = getWritableDatabase();

            EventBus.subscribe("hs.app.session.SESSION_END", ((event, data) -> {
                dataReady = false;
            }));
        } catch (Exception e) {
            ToastUtil.showToast("Create database failed");
            DebugLog.logError(e);
        }
    }

    /**
     * The method is synchronized and the check is repeated under the class lock, so concurrent
     * first calls still build one instance.
     */
    public static synchronized MediaDbHelper getInstance() {
        if (instance == null) {
            synchronized (MediaDbHelper.class) {
                if (instance == null) {
                    instance = new MediaDbHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Both tables are created in one transaction; if either statement throws, the
            // exception is only printed and endTransaction rolls both back.
            db.beginTransaction();
            db.execSQL("CREATE TABLE media" +
                    " (_id INTEGER PRIMARY KEY," +
                    " bucketId INTEGER," +
                    " isVideo INTEGER," +
                    " imageId TEXT," +
                    " width INTEGER," +
                    " height INTEGER," +
                    " sizeInByte INTEGER," +
                    " orientation INTEGER," +
                    " dateTaken TEXT," +
                    " title TEXT," +
                    " displayName TEXT," +
                    " path TEXT," +
                    " extension TEXT," +
                    " mimeType TEXT)");
            db.execSQL("CREATE TABLE message" +
                    " (_id INTEGER PRIMARY KEY," +
                    " encryption INTEGER," +
                    " data TEXT," +
                    " type INTEGER )");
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

    /**
     * Returns true when a row was written or updated, and false when nothing was written or the
     * database never opened.
     */
    public boolean saveMessage(String message) {
        long rowId = 0;
        if (database != null) {
            // The first message row is read only to learn whether one exists.
            Cursor cursor = database.query("message", null, null, null, null, null, null);
            byte[] data = null;
            if (cursor.moveToNext()) {
                data = cursor.getBlob(cursor.getColumnIndex("data"));
            }
            cursor.close();

            ContentValues cv = new ContentValues();
            cv.put("encryption", 1);
            // The value stored is PhotoLockUtils.md5(message), not the message itself.
            cv.put("data", PhotoLockUtils.md5(message));
            cv.put("type", 1);

            // The table holds a single message row: update it if present, otherwise insert it
            if (data != null) {
                // update with no where clause rewrites every row and returns the count of rows
                // changed, while insert returns the new row id or -1 on failure; both are above
                // zero only on success.
                rowId = database.update("message", cv, null, null);
            } else {
                rowId = database.insert("message", null, cv);
            }

            // Listeners hear both outcomes: true after a write, false when nothing was written.
            for (StatusListener listener : listeners) {
                if (listener != null) {
                    listener.onStatusChanged(rowId > 0);
                }
            }

            if (rowId > 0) {
                dataReady = true;
            }
        }
        return rowId > 0;
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }

    /**
     * Returns an empty array when the database never opened but null when it opened and the
     * message table has no row, so callers must handle both.
     */
    public byte[] loadMessage() {
        byte[] data = null;
        if (database == null) {
            data = new byte[0];
        } else {
            Cursor cursor = database.query("message", null, null, null, null, null, null);
            if (cursor.moveToNext()) {
                data = cursor.getBlob(cursor.getColumnIndex("data"));
            }
            cursor.close();
        }
        return data;
    }

    public boolean addListener(StatusListener listener) {
        return listeners.add(listener);
    }

    public boolean removeListener(StatusListener listener) {
        return listeners.remove(listener);
    }

    /**
     * Inserts every item in one transaction: one failing row rolls back the whole batch and
     * returns false, while an empty list commits nothing and returns true. _id is left out of the
     * column list so SQLite assigns it.
     */
    public boolean insertMediaList(List<AlbumManager.MediaInfo> mediaInfoList) {
        if (database != null) {
            database.beginTransaction();
            try {
                for (AlbumManager.MediaInfo info : mediaInfoList) {
                    database.execSQL(" insert into media" +
                                    " (bucketId,isVideo,imageId,width,height,sizeInByte,orientation,dateTaken,title,displayName,path,extension,mimeType)" +
                                    " values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[]{info.bucketId, info.isVideo ? 1 : 0,
                                    info.imageId, info.width, info.height, info.sizeInBytes,
                                    info.orientation, info.dateTaken, info.title,
                                    info.displayName, info.path, info.extension, info.mimeType});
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
     * Removes rows whose path equals each item's path in one transaction; a path that matches no
     * row is not an error, so true only means no exception was thrown.
     */
    public boolean deleteMediaList(List<AlbumManager.MediaInfo> mediaInfoList) {
        if (database != null) {
            database.beginTransaction();
            try {
                for (AlbumManager.MediaInfo info : mediaInfoList) {
                    database.delete("media", "path = ?", new String[]{info.path});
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

    public List<AlbumManager.MediaInfo> queryMediaList() {
        List<AlbumManager.MediaInfo> items;
        if (database == null) {
            items = new ArrayList<>();
        } else {
            // Rows come back newest first by dateTaken.
            Cursor cursor = database.query("media", null, null,
                    null, null, null, "dateTaken DESC");

            items = new ArrayList<>();
            if (cursor == null) {
                Logger.log("LockMediaDbHelper queryMediaList cursor is null!");
                return items;
            }

            // If reading a row throws, the loop stops but keeps the items already read, and the
            // cursor is closed either way.
            try {
                while (cursor.moveToNext()) {
                    AlbumManager.MediaInfo info = new AlbumManager.MediaInfo();
                    info.bucketId = cursor.getString(cursor.getColumnIndex("bucketId"));
                    info.imageId = cursor.getInt(cursor.getColumnIndex("imageId"));
                    info.isVideo = cursor.getInt(cursor.getColumnIndex("isVideo")) == 1;
                    info.width = cursor.getInt(cursor.getColumnIndex("width"));
                    info.height = cursor.getInt(cursor.getColumnIndex("height"));
                    info.sizeInBytes = cursor.getInt(cursor.getColumnIndex("sizeInByte"));
                    info.orientation = cursor.getInt(cursor.getColumnIndex("orientation"));
                    info.dateTaken = cursor.getLong(cursor.getColumnIndex("dateTaken"));
                    info.title = cursor.getString(cursor.getColumnIndex("title"));
                    info.displayName = cursor.getString(cursor.getColumnIndex("displayName"));
                    info.path = cursor.getString(cursor.getColumnIndex("path"));
                    info.extension = cursor.getString(cursor.getColumnIndex("extension"));
                    info.mimeType = cursor.getString(cursor.getColumnIndex("mimeType"));
                    // Every item loaded from this table is marked private with storage type
                    // "private".
                    info.isPrivate = true;
                    info.storageType = "private";
                    items.add(info);
                }
            } catch (Exception e) {
                ExceptionUtil.logException(e);
                Logger.log("LockMediaDbHelper move cursor error! " + e.getMessage());
            } finally {
                cursor.close();
            }
        }
        return items;
    }
}
