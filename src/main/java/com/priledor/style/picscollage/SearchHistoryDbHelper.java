/*
 * Opens the SQLite database search.db at version 1 and creates its history table on first use. In
 * that table _id autoincrements and lastQueryTime defaults to -1. onUpgrade does nothing.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchHistoryDbHelper extends SQLiteOpenHelper {

	SearchHistoryDbHelper(Context context) {
		super(context, "search.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, lastQueryTime INTEGER NOT NULL DEFAULT -1);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
