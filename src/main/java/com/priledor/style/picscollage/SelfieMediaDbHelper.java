/*
 * Keeps a SQLite table of media records in a database file under a data directory that is chosen
 * once and remembered in shared preferences. resolveDataDir tries the cached root first, then a
 * folder named after the app label on mounted external storage, then internal files. The
 * constructor opens the database only when write-storage permission is held. getInstance shares
 * one helper, and the insert, delete and query methods use the database field, returning false or
 * an empty list when it was never opened. Each insert or delete batch runs in one transaction, so
 * a failure rolls back every row in the batch.
 */
package com.priledor.style.picscollage;

import android.Manifest;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.priledor.style.picscollage.AlbumManager.MediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelfieMediaDbHelper extends SQLiteOpenHelper {

    /**
     * Set on the first getInstance call and reused for the life of the process.
     */
    private static SelfieMediaDbHelper instance;
    private static final String TABLE_MEDIA = "media";

    /**
     * Null when permission was absent or opening failed; every data method checks it first.
     */
    private SQLiteDatabase database;

    private static final String KEY_SELFIE_ROOT_DIR = "selfie_album_root_dir_key";

    /**
     * Returns the .data folder path, while the root above it is what gets cached. Later calls
     * therefore rebuild the same .data path from the cached root.
     */
    public static String resolveDataDir() {
        String dataDir = null;
        String rootDirPath = null;
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(AppContextHolder.getContext());
        String cachedRootDirPath = preferences.getString(KEY_SELFIE_ROOT_DIR,
                null);

        // The cache is used only while that root folder still exists. If the folder has been
        // deleted or storage is unmounted, the lookup falls back to the other locations.
        boolean cacheAvaliable = cachedRootDirPath != null
                && new File(cachedRootDirPath).exists();
        if (cacheAvaliable) {
            rootDirPath = cachedRootDirPath;
            dataDir = rootDirPath + File.separator + ".data";
            File f = new File(dataDir);
            // If .data can't be created, a warning is logged but the path is still returned.
            if (!f.exists()) {
                boolean mkdirs = f.mkdirs();
                if (!mkdirs) {
                    Logger.warn("SelfieMeidaDbHelper", "Cannot make dir:"
                            + dataDir);
                }
            }
        } else {
            boolean hasSdDir = false;
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // The external root is the storage directory plus the app's display label, with
                // .data inside it.
                rootDirPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + File.separator
                        + AppContextHolder.getContext().getApplicationInfo()
                                .loadLabel(
                                        AppContextHolder.getContext()
                                                .getPackageManager());
                dataDir = rootDirPath + File.separator + ".data";
                File f = new File(dataDir);
                // True when .data already exists or mkdirs succeeds; mkdirs runs only when the
                // folder is absent.
                hasSdDir = f.exists()? true:false || f.mkdirs();
            }
            // The internal files directory is used when storage isn't mounted or .data couldn't be
            // made there.
            if (!hasSdDir) {
                rootDirPath = AppContextHolder.getContext().getFilesDir()
                        .getAbsolutePath();
                dataDir = rootDirPath + File.separator + ".data";
                File f = new File(dataDir);
                if (!f.exists()) {
                    boolean mkdirs = f.mkdirs();
                    if (!mkdirs) {
                        Logger.warn("SelfieMeidaDbHelper", "Cannot make dir:"
                                + dataDir);
                    }
                }
            }
        }
        // Whichever root was chosen is cached, so later runs keep it for as long as it exists.
        preferences.edit().putString(KEY_SELFIE_ROOT_DIR, rootDirPath).apply();
        Logger.info("SelfieMeidaDbHelper", "Selfie dir is:" + dataDir);
        return dataDir;

    }

    /**
     * The file path is resolved before the permission check. Without permission the helper is
     * still built, but database stays null. On first open, getWritableDatabase creates the file
     * and calls onCreate.
     */
    public SelfieMediaDbHelper() {
        super(AppContextHolder.getContext(), resolveDataDir()
                + File.separator + "beauty_album.db", null, 1);
        boolean hasWriteSdcard = PermissionHelper
                .hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!hasWriteSdcard) {
            ToastUtils.showToast("Cannot create album, due to no STORAGE permission", Toast.LENGTH_LONG);
            DebugLog.logMessage("create db without permission");
            return;
        }
        try {
            database = this.getWritableDatabase();
        } catch (Exception e) {
            ToastUtils.showToast("Create database failed!");
            DebugLog.logError(e);
        }
    }

    /**
     * Builds the helper on the first call, and later calls return the same one. A helper built
     * without permission therefore keeps a null database even if permission is granted later.
     */
    public static synchronized SelfieMediaDbHelper getInstance() {
        if (instance == null) {
            synchronized (SelfieMediaDbHelper.class) {
                if (instance == null) {
                    instance = new SelfieMediaDbHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Called by SQLiteOpenHelper when the file is first created. The CREATE runs in a transaction;
     * on error the trace is printed and the transaction is ended without success.
     */
    public void onCreate(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            // _id is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out, as
            // the insert methods do. The size column is sizeInByte, while the MediaInfo field is
            // sizeInBytes.
            db.execSQL("CREATE TABLE "
                    + TABLE_MEDIA
                    + " "
                    + "(_id INTEGER PRIMARY KEY, "
                    + "bucketId INTEGER, "
                    + "isVideo INTEGER, "
                    + "imageId TEXT, "
                    + "width INTEGER, "
                    + "height INTEGER, "
                    + "sizeInByte INTEGER, "
                    + "orientation INTEGER, "
                    + "dateTaken TEXT, "
                    + "title TEXT, "
                    + "displayName TEXT, "
                    + "path TEXT" + ", extension TEXT, mimeType TEXT" + ")");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The helper is opened at version 1, so this has nothing to migrate.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns false when there is no database, reopening fails or any row fails. True means every
     * row was committed. An empty list commits nothing and returns true.
     */
    public boolean insertMediaList(List<MediaInfo> mediaList) {
        if (database == null)
            return false;
        // A closed database is reopened through the helper before use.
        if (!database.isOpen()) {
            try {
                database = getWritableDatabase();
            } catch (Exception e) {
                return false;
            }
        }
        try {
            database.beginTransaction();
            for (MediaInfo info : mediaList) {
                // Values are bound as parameters in the listed column order, and isVideo is stored
                // as 1 or 0.
                database.execSQL(
                        " insert into "
                                + TABLE_MEDIA
                                + " (bucketId,isVideo,imageId,width,height,sizeInByte,orientation,dateTaken,title,displayName,path,extension,mimeType) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[] { info.bucketId,
                                info.isVideo ? 1 : 0, info.imageId,
                                info.width, info.height, info.sizeInBytes,
                                info.orientation, info.dateTaken, info.title,
                                info.displayName, info.path, info.extension,
                                info.mimeType });
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // An error while ending the transaction shows a toast but doesn't change the return
            // value, so a committed batch still returns true.
            try {
                database.endTransaction();
            } catch (Exception e) {
                ToastUtils.showToast("storage error");
            }
        }
        return true;
    }

    /**
     * Same steps as insertMediaList, for one record.
     */
    public boolean insertMedia(MediaInfo info) {
        if (database == null)
            return false;
        if (!database.isOpen()) {
            try {
                database = getWritableDatabase();
            } catch (Exception e) {
                return false;
            }
        }
        try {
            database.beginTransaction();
            database.execSQL(
                    " insert into "
                            + TABLE_MEDIA
                            + " (bucketId,isVideo,imageId,width,height,sizeInByte,orientation,dateTaken,title,displayName,path,extension,mimeType) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[] { info.bucketId,
                            info.isVideo ? 1 : 0, info.imageId,
                            info.width, info.height, info.sizeInBytes,
                            info.orientation, info.dateTaken, info.title,
                            info.displayName, info.path, info.extension,
                            info.mimeType });
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
                ToastUtils.showToast("storage error");
            }
        }

        return true;
    }

    /**
     * Deletes rows by path, one delete per record, all in one transaction. Every row sharing a
     * path is removed. Unlike the inserts, a closed database is not reopened here.
     */
    public boolean deleteMediaList(List<MediaInfo> mediaList) {
        if (database == null) {
            return false;
        }

        try {
            database.beginTransaction();
            for (MediaInfo info : mediaList) {
                database.delete(TABLE_MEDIA, "path = ?",
                        new String[] { info.path });
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // endTransaction runs only while still inside a transaction, so a failure in
            // beginTransaction doesn't lead to a second error here.
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
        return true;
    }

    /**
     * Returns all rows, newest dateTaken first. It never returns null: on no database or a null
     * cursor it returns an empty list.
     */
    public List<MediaInfo> queryMediaList() {
        if (database == null) {
            return new ArrayList<MediaInfo>();
        }
        String sortOrder = "dateTaken DESC";
        String[] projection = null;
        Cursor cur = database.query(TABLE_MEDIA, projection, null, null,
                null, null, sortOrder);
        List<MediaInfo> mediaList = new ArrayList<MediaInfo>();
        if (cur == null) {
            Logger.error("SelfieMediaDbHelper queryMediaList cursor is null!");
            return mediaList;
        }
        // Columns are looked up by name for each row. If reading fails partway, the exception is
        // handled and the rows read so far are returned.
        try {
            while (cur.moveToNext()) {
                MediaInfo media = new MediaInfo();
                media.bucketId = cur.getString(cur.getColumnIndex("bucketId"));
                media.imageId = cur.getInt(cur.getColumnIndex("imageId"));
                media.isVideo = (cur.getInt(cur.getColumnIndex("isVideo")) == 1);
                media.width = cur.getInt(cur.getColumnIndex("width"));
                media.height = cur.getInt(cur.getColumnIndex("height"));
                media.sizeInBytes = cur.getInt(cur.getColumnIndex("sizeInByte"));
                media.orientation = cur
                        .getInt(cur.getColumnIndex("orientation"));
                media.dateTaken = cur.getLong(cur.getColumnIndex("dateTaken"));
                media.title = cur.getString(cur.getColumnIndex("title"));
                media.displayName = cur.getString(cur
                        .getColumnIndex("displayName"));
                media.path = cur.getString(cur.getColumnIndex("path"));
                media.extension = cur.getString(cur.getColumnIndex("extension"));
                media.mimeType = cur.getString(cur.getColumnIndex("mimeType"));

                // Records from this table are always unselected and tagged with source "selfie".
                media.selected = false;
                media.source = "selfie";
                mediaList.add(media);
            }
        } catch (Exception ex) {
            ExceptionUtil.handle(ex);
            Logger.error("SelfieMediaDbHelper move cursor error! " + ex.getMessage());
        } finally {
            // The cursor is closed on both the normal and the error path.
            cur.close();
        }
        return mediaList;
    }
}
