package com.priledor.style.picscollage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The call-flash themes set for contacts (SQLite "screen_flash.db", table flash_records: number,
 * type). Type 0 is the default flash (no theme of its own).
 */
public class FlashRecordStore extends SQLiteOpenHelper {
    private static final String DB_NAME = "screen_flash.db";
    private static final int DB_VERSION = 1;
    static final String TABLE = "flash_records";
    static final String COLUMN_NUMBER = "number";
    static final String COLUMN_TYPE = "type";

    private static FlashRecordStore instance;
    private final Context context;

    private FlashRecordStore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /** One store per application (a new application opens its own). */
    public static synchronized FlashRecordStore getInstance() {
        Context context = BaseApplication.getAppContext();
        if (instance == null || instance.context != context) {
            instance = new FlashRecordStore(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_NUMBER + " TEXT UNIQUE, " + COLUMN_TYPE + " INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The records; with themedOnly, only those that name a theme (type other than 0). */
    public List<FlashRecord> getRecords(boolean themedOnly) {
        List<FlashRecord> records = new ArrayList<>();
        String selection = themedOnly ? COLUMN_TYPE + " != ?" : null;
        String[] args = themedOnly ? new String[]{"0"} : null;
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_TYPE},
                selection, args, null, null, "_id")) {
            while (cursor.moveToNext()) {
                records.add(new FlashRecord(cursor.getInt(0)));
            }
        }
        return records;
    }
}
