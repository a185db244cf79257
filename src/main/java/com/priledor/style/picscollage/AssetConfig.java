/*
 * Holds the app's config as one immutable-by-convention tree of maps, lists and plain values,
 * built from an asset file by load and read by the static getters. Every getter goes through find,
 * which walks the key path from the root map, and then coerces what it finds: numbers and booleans
 * may also be given as strings, and any other type falls back to the caller's default. Until load
 * has run, the tree is an empty map, so all getters return their defaults and the list and map
 * getters return fresh empty collections.
 */
package com.priledor.style.picscollage;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's config: a tree of maps, lists and values read from the config file in assets (JSON,
 * which is also YAML), looked up by key path. Every getter takes the value to use when the path
 * is absent or holds another type; missing lists and maps come back empty.
 */
public final class AssetConfig {

    /**
     * The whole tree is swapped in one assignment, and volatile makes a reader on another thread
     * see either the old tree or the new one in full.
     */
    private static volatile Map<String, Object> config = Collections.emptyMap();

    private AssetConfig() {
    }

    /**
     * Reads the config file from assets (none: an empty config) and announces it with
     * "hs.commons.config.CONFIG_LOAD_FINISHED".
     */
    public static void load(Context context, String fileName) {
        // Starts empty so that a missing or malformed file replaces any earlier config with an
        // empty one, rather than keeping it.
        Map<String, Object> loaded = Collections.emptyMap();
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The whole file is buffered first and then decoded as UTF-8 in one piece, so
            // multi-byte characters split across reads stay intact.
            loaded = toMap(new JSONObject(out.toString("UTF-8")));
        } catch (IOException | JSONException e) {
            Logger.d("RemoteConfig", "No config read from " + fileName + ": " + e);
        }
        config = loaded;
        // The event is posted even when the read failed, so listeners run once per load whatever
        // its outcome.
        EventBus.post("hs.commons.config.CONFIG_LOAD_FINISHED");
    }

    static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // JSON null becomes Java null, so hasConfig reports such a key as absent and the getters
        // return their defaults.
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * An empty path returns the root map. A path that passes through a list or plain value gives
     * null: for a config where "a" holds a list, find("a", "b") is null.
     */
    private static Object find(String... path) {
        Object node = config;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /**
     * Builds a fresh array with first in front: join("a", {"b", "c"}) gives {"a", "b", "c"}.
     */
    private static String[] join(String first, String[] rest) {
        String[] path = new String[rest.length + 1];
        path[0] = first;
        System.arraycopy(rest, 0, path, 1, rest.length);
        return path;
    }

    public static boolean hasConfig(String... path) {
        return find(path) != null;
    }

    public static boolean getBoolean(boolean def, String... path) {
        Object value = find(path);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String s = (String) value;
            // Only these four words, in any case, count as booleans; any other string falls back
            // to def.
            if ("true".equalsIgnoreCase(s) || "yes".equalsIgnoreCase(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s) || "no".equalsIgnoreCase(s)) {
                return false;
            }
        }
        return def;
    }

    public static boolean getBooleanConfig(boolean def, String... path) {
        return getBoolean(def, path);
    }

    private static Number number(String... path) {
        Object value = find(path);
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                // Numeric strings are parsed as double, so getInt of "12.7" gives 12 through
                // intValue's truncation toward zero.
                return Double.valueOf((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    public static int getInt(int def, String... path) {
        Number value = number(path);
        return value == null ? def : value.intValue();
    }

    public static Integer getInteger(int def, String... path) {
        return getInt(def, path);
    }

    public static float getFloat(float def, String... path) {
        Number value = number(path);
        return value == null ? def : value.floatValue();
    }

    public static String getString(String def, String... path) {
        Object value = find(path);
        // Numbers and booleans are accepted and returned as their toString; lists and maps give
        // def.
        return value instanceof String || value instanceof Number || value instanceof Boolean ? value.toString() : def;
    }

    public static String getValue(String def, String... path) {
        return getString(def, path);
    }

    public static String getConfigValue(String def, String... path) {
        return getString(def, path);
    }

    /** A URL held in the config, or the default. */
    public static String buildUrl(String def, String... path) {
        return getString(def, path);
    }

    @SuppressWarnings("rawtypes")
    public static List getList(String... path) {
        Object value = find(path);
        // A missing list gives a new empty list on each call, so adding to it changes nothing in
        // the config, while a present list is the config's own.
        return value instanceof List ? (List) value : new ArrayList<>();
    }

    @SuppressWarnings("rawtypes")
    public static List getList(String first, String second, String[] rest) {
        // The two leading keys are put in front of rest: ("a", "b", {"c"}) looks up the path a, b,
        // c.
        return getList(join(first, join(second, rest)));
    }

    @SuppressWarnings("unchecked")
    public static List<String> getStringList(String... path) {
        List<String> list = new ArrayList<>();
        for (Object item : getList(path)) {
            // Null items, from JSON nulls in the array, are dropped, so the result can be shorter
            // than the list.
            if (item != null) {
                list.add(item.toString());
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMap(String... path) {
        Object value = find(path);
        // The unchecked cast holds because toMap only builds maps with String keys.
        return value instanceof Map ? (Map<String, Object>) value : new HashMap<>();
    }
}
