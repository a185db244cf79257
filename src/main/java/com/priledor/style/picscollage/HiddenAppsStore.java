/*
 * Keeps the launcher's pattern password and its list of hidden apps in one private preferences
 * file, with the list stored as a single newline-joined string. Every call reads the preferences
 * again. addComponent and removeComponent read the list, change it, and write it back only when
 * something changed.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hidden apps of the launcher: the flattened component names the app drawer leaves out, and the
 * pattern password that guards the list. Kept in the "hide_apps" preferences.
 */
public final class HiddenAppsStore {

    private static final String PREFS_NAME = "hide_apps";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_HIDDEN_COMPONENTS = "hidden_components";

    private HiddenAppsStore() {
    }

    private static SharedPreferences prefs() {
        return BaseApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getPassword() {
        return prefs().getString(KEY_PASSWORD, null);
    }

    public static void savePassword(String password) {
        prefs().edit().putString(KEY_PASSWORD, password).apply();
    }

    public static void clearPassword() {
        prefs().edit().remove(KEY_PASSWORD).apply();
    }

    /**
     * A missing key gives "", which splits into one empty string. The isEmpty check drops it, so
     * the result is an empty list. The same check also skips blank lines between entries.
     */
    public static List<String> getHiddenComponents() {
        List<String> components = new ArrayList<>();
        for (String component : prefs().getString(KEY_HIDDEN_COMPONENTS, "").split("\n")) {
            if (!component.isEmpty()) {
                components.add(component);
            }
        }
        return components;
    }

    private static void setHiddenComponents(List<String> components) {
        // Joins with newlines, the same separator getHiddenComponents splits on. apply() writes
        // asynchronously.
        prefs().edit().putString(KEY_HIDDEN_COMPONENTS, TextUtils.join("\n", components)).apply();
    }

    public static void addComponent(String flattenedComponent) {
        List<String> components = getHiddenComponents();
        // A component that is already hidden is skipped, so each name is stored at most once and
        // nothing is written.
        if (!components.contains(flattenedComponent)) {
            components.add(flattenedComponent);
            setHiddenComponents(components);
        }
    }

    public static void removeComponent(String flattenedComponent) {
        List<String> components = getHiddenComponents();
        // remove(Object) drops the first match and returns false when the name is absent; in that
        // case nothing is written.
        if (components.remove(flattenedComponent)) {
            setHiddenComponents(components);
        }
    }
}
