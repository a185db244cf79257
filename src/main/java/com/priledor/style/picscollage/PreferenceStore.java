package com.priledor.style.picscollage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored preferences of one SharedPreferences file; the no-argument forms open the app's
 * default preferences file (the same file as PrefsStore's default).
 */
public class PreferenceStore {

    private final SharedPreferences prefs;

    private PreferenceStore(Context context, String name) {
        this.prefs = context.getSharedPreferences(PrefsStore.fileName(context, name), Context.MODE_PRIVATE);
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
        return prefs.contains(key);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /** Whether the state flag of a feature is set. */
    public boolean getState(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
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
}
