/*
 * Stores string lists in a PreferenceStore as one comma-joined string per key, and caches one
 * instance per store name. getList and putList encode through ListUtils, so commas inside items
 * and empty items do not survive a round trip: ["a", "", "b"] is saved as "a,,b" and read back as
 * ["a", "b"].
 */
package com.priledor.style.picscollage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListPreferences {

    private static Map<String, ListPreferences> instances = new HashMap<>();

    public static synchronized ListPreferences getInstance(String name) {
        ListPreferences preferences = instances.get(name);
        if (preferences == null) {
            // One reserved name maps to the default store; every other name opens a named store
            // from the application context.
            if ("com.honeycomb.launcher_preferences".equals(name)) {
                preferences = new ListPreferences(PreferenceStore.getDefault());
            } else {
                preferences = new ListPreferences(PreferenceStore.of(BaseApplication.getContext(), name));
            }
            instances.put(name, preferences);
        }
        return preferences;
    }

    private PreferenceStore prefs;

    private ListPreferences(PreferenceStore prefs) {
        this.prefs = prefs;
    }

    public List<String> getList(String key) {
        String encodedString;
        synchronized (lockFor(key)) {
            encodedString = prefs.getString(key, "");
        }
        return ListUtils.splitList(encodedString);
    }

    public void putList(String key, List<String> list) {
        // A null list is ignored and the stored value is kept; an empty list writes an empty
        // string, which reads back as an empty list.
        if (list != null) {
            String encodedString = ListUtils.joinList(list);
            synchronized (lockFor(key)) {
                prefs.putString(key, encodedString);
            }
        }
    }

    private Object lockFor(String key) {
        return key.hashCode() % 128;
    }
}
