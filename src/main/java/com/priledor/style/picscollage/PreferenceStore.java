package com.priledor.style.picscollage;

import android.content.Context;

/**
 * Stored preferences of one SharedPreferences file; the no-argument forms open the app's
 * default preferences file. The names the PreferenceStore callers use, over PrefsStore (the same
 * files, read and written the same way).
 */
public class PreferenceStore {

    private final PrefsStore store;

    private PreferenceStore(Context context, String name) {
        this.store = PrefsStore.open(context, name);
    }

    public static PreferenceStore getDefault() {
        return new PreferenceStore(AppContext2.getContext(), PrefsStore.DEFAULT_FILE);
    }

    public static PreferenceStore getInstance() {
        return getDefault();
    }

    public static PreferenceStore getInstance(Context context, String name) {
        return new PreferenceStore(context, name);
    }

    public static PreferenceStore open(Context context, String name) {
        return new PreferenceStore(context, name);
    }

    public static PreferenceStore of(Context context, String name) {
        return new PreferenceStore(context, name);
    }

    public static PreferenceStore get(Context context, String name) {
        return new PreferenceStore(context, name);
    }

    public static PreferenceStore forName(Context context, String name) {
        return new PreferenceStore(context, name);
    }

    public boolean contains(String key) {
        return store.contains(key);
    }

    public void remove(String key) {
        store.remove(key);
    }

    /** Whether the state flag of a feature is set. */
    public boolean getState(String key) {
        return store.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return store.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return store.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return store.getLong(key, def);
    }

    public float getFloat(String key, float def) {
        return store.getFloat(key, def);
    }

    public String getString(String key, String def) {
        return store.getString(key, def);
    }

    public void putBoolean(String key, boolean value) {
        store.putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        store.putInt(key, value);
    }

    public void putLong(String key, long value) {
        store.putLong(key, value);
    }

    public void putFloat(String key, float value) {
        store.putFloat(key, value);
    }

    public void putString(String key, String value) {
        store.putString(key, value);
    }

    public boolean get(String key, boolean def) {
        return store.getBoolean(key, def);
    }

    public int get(String key, int def) {
        return store.getInt(key, def);
    }

    public long get(String key, long def) {
        return store.getLong(key, def);
    }

    public String get(String key, String def) {
        return store.getString(key, def);
    }

    public void put(String key, boolean value) {
        store.putBoolean(key, value);
    }

    public void put(String key, int value) {
        store.putInt(key, value);
    }

    public void put(String key, long value) {
        store.putLong(key, value);
    }

    public void put(String key, String value) {
        store.putString(key, value);
    }
}
