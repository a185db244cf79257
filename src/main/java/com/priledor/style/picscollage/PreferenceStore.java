package com.priledor.style.picscollage;

import android.content.Context;

/**
 * Stored preferences of one SharedPreferences file; the no-argument forms open the app's
 * default preferences file. A PrefsStore under the names the PreferenceStore callers use (the same
 * files, read and written the same way).
 */
public class PreferenceStore extends PrefsStore {

    private PreferenceStore(Context context, String name) {
        super(context, name);
    }

    public static PreferenceStore getDefault() {
        return new PreferenceStore(BaseApplication.getContext(), PrefsStore.DEFAULT_FILE);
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

    /** Whether the state flag of a feature is set. */
    public boolean getState(String key) {
        return getBoolean(key, false);
    }
}
