/*
 * Wraps one SharedPreferences file per store, opened in private mode through the application
 * context unless a context is passed to the constructor. Each put or remove commits its own edit
 * with apply. The disk write is therefore asynchronous, but later reads of the same file see the
 * value at once. Several method names reach the same getters and setters. On top of them, string
 * lists are stored as one joined string, and run-once flags are kept in the same file.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stored preferences: one SharedPreferences file per name. The empty name (and a Context
 * argument) opens the app's default preferences file, the one PreferenceManager uses.
 */
public class PrefsStore {

    /** Name that stands for the default preferences file. */
    public static final String DEFAULT_FILE = "";

    /**
     * The prefix keeps run-once flags from clashing with ordinary keys of the same file.
     */
    private static final String ONCE_PREFIX = "run_once_";
    /**
     * List items are joined with this control character, so items may contain commas or spaces. An
     * item that holds the character itself would split into two when read back.
     */
    private static final String LIST_SEPARATOR = "\u001f";

    private final SharedPreferences prefs;

    /** The named file opened through the given context (PreferenceStore's way in). */
    PrefsStore(Context context, String name) {
        // A null or empty name maps to <package>_preferences, the file used for
        // PreferenceManager's default preferences.
        prefs = context.getSharedPreferences(TextUtils.isEmpty(name) ? context.getPackageName() + "_preferences" : name,
                Context.MODE_PRIVATE);
    }

    private static PrefsStore open(String name) {
        return new PrefsStore(BaseApplication.getContext(), name);
    }

    public static PrefsStore get() {
        return open(DEFAULT_FILE);
    }

    public static PrefsStore get(String name) {
        return open(name);
    }

    public static PrefsStore get(Context context) {
        return open(DEFAULT_FILE);
    }

    public static PrefsStore getDefault() {
        return open(DEFAULT_FILE);
    }

    public static PrefsStore getInstance() {
        return open(DEFAULT_FILE);
    }

    public static PrefsStore getInstance(String name) {
        return open(name);
    }

    public static PrefsStore getPrefs(String name) {
        return open(name);
    }

    public static PrefsStore of(String name) {
        return open(name);
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public float getFloat(String key, float def) {
        return prefs.getFloat(key, def);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean get(String key, boolean def) {
        return getBoolean(key, def);
    }

    public int get(String key, int def) {
        return getInt(key, def);
    }

    public long get(String key, long def) {
        return getLong(key, def);
    }

    public String get(String key, String def) {
        return getString(key, def);
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public boolean read(String key, boolean def) {
        return getBoolean(key, def);
    }

    public int read(String key, int def) {
        return getInt(key, def);
    }

    public void write(String key, boolean value) {
        putBoolean(key, value);
    }

    public void write(String key, int value) {
        putInt(key, value);
    }

    /** Adds one to an int value (0 when absent). */
    public void increment(String key) {
        // An absent key counts as 0, so the first call stores 1.
        putInt(key, getInt(key, 0) + 1);
    }

    /** A list of strings, in stored order; empty when absent. */
    public List<String> getStringList(String key) {
        String value = prefs.getString(key, null);
        // An empty stored string reads as an empty list, so a list holding only one empty string
        // does not survive a round trip.
        if (TextUtils.isEmpty(value)) {
            return new ArrayList<>();
        }
        List<String> list = new ArrayList<>();
        // The -1 limit keeps trailing empty items. A stored value of a, separator, b, separator
        // reads back as [a, b, ""].
        Collections.addAll(list, value.split(LIST_SEPARATOR, -1));
        return list;
    }

    public void putStringList(String key, List<String> list) {
        // Null and empty lists are both stored as the empty string.
        putString(key, list == null || list.isEmpty() ? "" : TextUtils.join(LIST_SEPARATOR, list));
    }

    /** Runs the task only the first time this tag is seen in this file. */
    public void runOnce(Runnable task, String tag) {
        String key = ONCE_PREFIX + tag;
        if (!prefs.getBoolean(key, false)) {
            // The flag is written before the task runs, so a task that throws is still marked done
            // and is not tried again.
            prefs.edit().putBoolean(key, true).apply();
            task.run();
        }
    }

    public void record(Runnable task, String tag) {
        runOnce(task, tag);
    }

    public void execute(Runnable task, String tag) {
        runOnce(task, tag);
    }
}
