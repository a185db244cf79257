/*
 * Opens the app_icons.db SQLite file and creates its cache and icon_pack tables, both keyed by
 * component name plus profile id. getInstance hands out one shared helper bound to the application
 * context. On any version change, onUpgrade rebuilds the database through dropAndRecreate, which
 * drops only the icons and cache tables. icon_pack rows therefore survive an upgrade.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class IconCacheDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "app_icons.db";
    /**
     * Raising this number on an existing install makes the framework call onUpgrade, which empties
     * the cache table.
     */
    private static final int DATABASE_VERSION = 8;

    private static IconCacheDbHelper instance;

    /** The helper over app_icons.db shared by the process (on the application context). */
    public static synchronized IconCacheDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context lets the shared helper outlive any activity that first asked
            // for it.
            instance = new IconCacheDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    public IconCacheDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key allows one row per component per user profile, so the same app in two
        // profiles is stored twice.
        db.execSQL("CREATE TABLE IF NOT EXISTS cache (" +
                "componentName TEXT NOT NULL, " +
                "profileId INTEGER NOT NULL, " +
                "lastUpdated INTEGER NOT NULL DEFAULT 0, " +
                "version INTEGER NOT NULL DEFAULT 0, " +
                "icon BLOB, " +
                "icon_low_res BLOB, " +
                "label TEXT, " +
                "system_state TEXT, " +
                "PRIMARY KEY (componentName, profileId)" +
                " );");

        db.execSQL("CREATE TABLE IF NOT EXISTS icon_pack (" +
                "componentName TEXT NOT NULL, " +
                "profileId INTEGER NOT NULL, " +
                "imageSrc TEXT, " +
                "enabled INTEGER NOT NULL DEFAULT 1, " +
                "PRIMARY KEY (componentName, profileId)" +
                " );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            dropAndRecreate(db);
        }
    }

    void dropAndRecreate(SQLiteDatabase db) {
        // icon_pack is left alone, and onCreate's IF NOT EXISTS keeps its existing rows.
        db.execSQL("DROP TABLE IF EXISTS icons");
        db.execSQL("DROP TABLE IF EXISTS cache");
        onCreate(db);
    }
}
