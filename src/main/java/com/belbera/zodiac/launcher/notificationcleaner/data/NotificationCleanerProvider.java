/*
 * Backs the notification cleaner with a SQLite database of two tables, reached through content
 * URIs under an authority derived from the app package. The call method edits and looks up the
 * unblock list. Query, insert, update and delete pick the table with the URI matcher and, for an
 * id URI, combine the id with the caller's selection; writes that change rows notify observers of
 * that URI. An app counts as blocked unless it has a row in unblock_apps. The cleaner's on/off
 * state lives apart from the database, as a three-valued int in a private SharedPreferences file
 * read through the static helpers.
 */
package com.belbera.zodiac.launcher.notificationcleaner.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.priledor.style.picscollage.BaseApplication;

/**
 * Store of the notification cleaner (SQLite): the notifications the cleaner has blocked
 * ("notifications": package_name, title, text, post_time, notification_key) and the apps whose
 * notifications are let through ("unblock_apps": package_name). Calls:
 * METHOD_ADD_APP_TO_UNBLOCK_LIST / METHOD_REMOVE_APP_FROM_UNBLOCK_LIST with EXTRA_APP_PACKAGE_NAME,
 * METHOD_IS_APP_BLOCKED (answer in EXTRA_IS_BLOCKED). The cleaner's on/off switch is kept in
 * preferences beside it.
 */
public class NotificationCleanerProvider extends ContentProvider {

    public static final String TABLE_NOTIFICATIONS = "notifications";
    public static final String TABLE_UNBLOCK_APPS = "unblock_apps";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_TEXT = "text";
    public static final String COLUMN_POST_TIME = "post_time";
    public static final String COLUMN_KEY = "notification_key";

    public static final String METHOD_ADD_APP_TO_UNBLOCK_LIST = "METHOD_ADD_APP_TO_UNBLOCK_LIST";
    public static final String METHOD_REMOVE_APP_FROM_UNBLOCK_LIST = "METHOD_REMOVE_APP_FROM_UNBLOCK_LIST";
    public static final String METHOD_IS_APP_BLOCKED = "METHOD_IS_APP_BLOCKED";
    public static final String EXTRA_APP_PACKAGE_NAME = "EXTRA_APP_PACKAGE_NAME";
    public static final String EXTRA_IS_BLOCKED = "EXTRA_IS_BLOCKED";

    private static final String PREFS_NAME = "notification_cleaner_provider";
    private static final String KEY_SWITCH = "PREF_KEY_NOTIFICATION_CLEANER_SWITCH";
    /**
     * Default when the key is absent. It lets isDisabled tell an explicit off from never set,
     * while isSwitchOn treats both as off.
     */
    private static final int SWITCH_NEVER_SET = -1;
    private static final int SWITCH_OFF = 0;
    private static final int SWITCH_ON = 1;

    /**
     * Codes returned by the UriMatcher that onCreate configures.
     */
    private static final int MATCH_NOTIFICATIONS = 1;
    private static final int MATCH_NOTIFICATION_ID = 2;
    private static final int MATCH_UNBLOCK_APPS = 3;

    private DatabaseHelper helper;
    private UriMatcher matcher;

    public static String getAuthority(Context context) {
        // For package com.example the authority is com.example.notification_cleaner. Requests
        // through these URIs reach this provider only if that authority is the one registered for
        // it.
        return context.getPackageName() + ".notification_cleaner";
    }

    public static Uri getProviderUri(Context context) {
        return Uri.parse("content://" + getAuthority(context));
    }

    public static Uri getNotificationsUri(Context context) {
        return Uri.withAppendedPath(getProviderUri(context), TABLE_NOTIFICATIONS);
    }

    public static Uri getUnblockAppsUri(Context context) {
        return Uri.withAppendedPath(getProviderUri(context), TABLE_UNBLOCK_APPS);
    }

    // ---- cleaner switch ----

    private static SharedPreferences prefs() {
        // Uses the application context from BaseApplication, so the static switch helpers work
        // without a provider instance.
        return BaseApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static int switchState() {
        return prefs().getInt(KEY_SWITCH, SWITCH_NEVER_SET);
    }

    public static void setEnabled(boolean enabled) {
        // apply writes to disk asynchronously, but later reads through SharedPreferences in this
        // process already see the new value.
        prefs().edit().putInt(KEY_SWITCH, enabled ? SWITCH_ON : SWITCH_OFF).apply();
    }

    public static boolean isSwitchOn() {
        return switchState() == SWITCH_ON;
    }

    public static boolean isEnabled() {
        // Same answer as isSwitchOn, so a switch that was never set reads as not enabled.
        return isSwitchOn();
    }

    public static boolean isCleanerEnabled() {
        return isSwitchOn();
    }

    /** True once the user has switched the cleaner off (not merely never switched it on). */
    public static boolean isDisabled() {
        return switchState() == SWITCH_OFF;
    }

    // ---- provider ----

    @Override
    public boolean onCreate() {
        Context context = getContext();
        helper = new DatabaseHelper(context);
        // The bare provider URI is registered to no table; call uses that URI without consulting
        // the matcher.
        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = getAuthority(context);
        matcher.addURI(authority, TABLE_NOTIFICATIONS, MATCH_NOTIFICATIONS);
        // The # wildcard matches only a numeric last segment, such as notifications/42.
        matcher.addURI(authority, TABLE_NOTIFICATIONS + "/#", MATCH_NOTIFICATION_ID);
        matcher.addURI(authority, TABLE_UNBLOCK_APPS, MATCH_UNBLOCK_APPS);
        return true;
    }

    private String table(Uri uri) {
        switch (matcher.match(uri)) {
            case MATCH_NOTIFICATIONS:
            case MATCH_NOTIFICATION_ID:
                return TABLE_NOTIFICATIONS;
            case MATCH_UNBLOCK_APPS:
                return TABLE_UNBLOCK_APPS;
            default:
                // Any unrecognised URI, including unblock_apps/<id>, makes query, insert, update,
                // delete and getType throw instead of touching a table.
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    /**
     * For notifications/42 with selection title=? the result is _id=42 AND (title=?). The
     * parentheses stop an OR in the caller's selection from escaping the id filter. Non-id URIs
     * keep the selection unchanged.
     */
    private static String withId(Uri uri, int match, String selection) {
        if (match != MATCH_NOTIFICATION_ID) {
            return selection;
        }
        String byId = COLUMN_ID + "=" + ContentUris.parseId(uri);
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        Cursor cursor = helper.getReadableDatabase().query(table, projection,
                withId(uri, matcher.match(uri), selection), selectionArgs, null, null, sortOrder);
        // The cursor is marked stale whenever notifyChange fires for this same URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Returns a dir type even for a single-row id URI.
        return "vnd.android.cursor.dir/vnd." + getAuthority(getContext()) + "." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        // CONFLICT_REPLACE means inserting a package that is already in unblock_apps replaces its
        // row instead of failing.
        long id = helper.getWritableDatabase().insertWithOnConflict(table, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        // insertWithOnConflict returns -1 on failure. In that case nothing is notified and null is
        // returned.
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        // Appends the new row id to the given URI, for example notifications plus id 7 gives
        // notifications/7.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        int count = helper.getWritableDatabase().delete(table,
                withId(uri, matcher.match(uri), selection), selectionArgs);
        // Observers are notified only when rows actually changed, so a delete that matches nothing
        // wakes no one.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        int count = helper.getWritableDatabase().update(table, values,
                withId(uri, matcher.match(uri), selection), selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        String packageName = extras == null ? null : extras.getString(EXTRA_APP_PACKAGE_NAME);
        // A missing or empty package name returns null before the method name is examined, so even
        // an unknown method gets null here rather than the superclass result.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        Context context = getContext();
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (method) {
            case METHOD_ADD_APP_TO_UNBLOCK_LIST: {
                ContentValues values = new ContentValues();
                values.put(COLUMN_PACKAGE_NAME, packageName);
                // With package_name as the primary key, CONFLICT_IGNORE turns a repeated add into
                // a no-op, but observers are still notified.
                db.insertWithOnConflict(TABLE_UNBLOCK_APPS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                notifyChange(getUnblockAppsUri(context));
                return null;
            }
            case METHOD_REMOVE_APP_FROM_UNBLOCK_LIST:
                if (db.delete(TABLE_UNBLOCK_APPS, COLUMN_PACKAGE_NAME + "=?", new String[]{packageName}) > 0) {
                    notifyChange(getUnblockAppsUri(context));
                }
                return null;
            case METHOD_IS_APP_BLOCKED: {
                boolean unblocked;
                try (Cursor cursor = db.query(TABLE_UNBLOCK_APPS, new String[]{COLUMN_PACKAGE_NAME},
                        COLUMN_PACKAGE_NAME + "=?", new String[]{packageName}, null, null, null)) {
                    // moveToFirst is true exactly when a row exists, meaning the package is on the
                    // unblock list.
                    unblocked = cursor.moveToFirst();
                }
                Bundle result = new Bundle();
                // Blocked is the inverse, so any package absent from unblock_apps is reported
                // blocked, including one never seen before.
                result.putBoolean(EXTRA_IS_BLOCKED, !unblocked);
                return result;
            }
            default:
                // Unknown method names fall through to ContentProvider's default call, which
                // returns null.
                return super.call(method, arg, extras);
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Database file notification_cleaner.db at schema version 1.
            super(context, "notification_cleaner.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NOTIFICATIONS + " ("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_PACKAGE_NAME + " TEXT NOT NULL, "
                    + COLUMN_TITLE + " TEXT, "
                    + COLUMN_TEXT + " TEXT, "
                    + COLUMN_POST_TIME + " INTEGER, "
                    + COLUMN_KEY + " TEXT)");
            // The PRIMARY KEY on package_name is what keeps unblock-list entries unique and lets
            // insert replace or ignore duplicates.
            db.execSQL("CREATE TABLE " + TABLE_UNBLOCK_APPS + " ("
                    + COLUMN_PACKAGE_NAME + " TEXT PRIMARY KEY)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
