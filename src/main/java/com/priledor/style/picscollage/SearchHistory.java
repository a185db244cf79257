/*
 * Stores search queries in the history table of the database that SearchHistoryDbHelper opens.
 * saveQuery runs on BackgroundExecutor. It first deletes any row with the same text, then deletes
 * the first row of an unordered query when six or more rows remain, then inserts the query stamped
 * with the current time. A repeated query therefore moves to the head of queryRecentHistory, which
 * sorts by lastQueryTime newest first.
 */
package com.priledor.style.picscollage;

import android.content.ContentValues;
import android.database.Cursor;

public class SearchHistory {

	/**
	 * Built when the class first loads, from the application context, and shared by every method.
	 */
	private static SearchHistoryDbHelper dbHelper = new SearchHistoryDbHelper(BaseApplication.getContext());

	private static Cursor queryAllHistory() {
		return dbHelper.getReadableDatabase().query("history", null, null, null, null, null, null);
	}

	public static Cursor queryRecentHistory() {
		return dbHelper.getReadableDatabase().query("history", null, null, null, null, null, "lastQueryTime desc");
	}

	public static void saveQuery(final String query) {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = null;
				try {
					// Exact text match, so the same query is kept only once and gets a fresh time
					// on reinsertion.
					cursor = dbHelper.getReadableDatabase().query("history", null, "content = ?", new String[] {query}, null, null, null);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						dbHelper.getWritableDatabase().execSQL("delete from history where _id = " + cursor.getInt(0));
					}
					// Closed before the cursor variable is reused; the finally block closes
					// whichever cursor is still open if a query or delete throws.
					cursor.close();
					cursor = queryAllHistory();
					// Deletes just one row, so starting from an empty table the count grows to six
					// and then stays there.
					if (cursor.getCount() >= 6) {
						cursor.moveToFirst();
						dbHelper.getWritableDatabase().execSQL("delete from history where _id = " + cursor.getInt(0));
					}
					cursor.close();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				ContentValues values = new ContentValues();
				values.put("content", query);
				values.put("lastQueryTime", System.currentTimeMillis());
				dbHelper.getWritableDatabase().insert("history", null, values);
			}
		});

	}

	/**
	 * Runs on the calling thread, unlike saveQuery; VACUUM then shrinks the database file.
	 */
	public static void clearHistory() {
		dbHelper.getWritableDatabase().execSQL("DELETE FROM history;");
		dbHelper.getWritableDatabase().execSQL("VACUUM;");
	}

}
