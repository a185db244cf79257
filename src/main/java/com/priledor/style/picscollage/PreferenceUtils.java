package com.priledor.style.picscollage;

import java.util.List;
import java.util.Map;

/**
 * Reads values out of nested config maps (the parsed remote/local config): each key of the path
 * selects the next map, the last one the value. A missing or mistyped value gives the default.
 */
public class PreferenceUtils {

    private static Object find(Map<String, ?> map, String... keys) {
        Object current = map;
        for (String key : keys) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map<?, ?>) current).get(key);
        }
        return current;
    }

    public static String getString(Map<String, ?> map, String key) {
        Object value = find(map, key);
        return value == null ? null : value.toString();
    }

    public static String getString(Map<String, ?> map, String defaultValue, String... keys) {
        Object value = find(map, keys);
        return value == null ? defaultValue : value.toString();
    }

    public static String optString(Map<String, ?> map, String defaultValue, String... keys) {
        return getString(map, defaultValue, keys);
    }

    public static boolean getBoolean(Map<String, ?> map, boolean defaultValue, String... keys) {
        Object value = find(map, keys);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }

    public static int getInt(Map<String, ?> map, int defaultValue, String... keys) {
        Object value = find(map, keys);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    public static List<?> getList(Map<String, ?> map, String key) {
        Object value = find(map, key);
        return value instanceof List ? (List<?>) value : null;
    }

    /**
     * Copies the variant into the target: nested maps are merged key by key, any other value
     * replaces the target's.
     */
    @SuppressWarnings("unchecked")
    public static void mergeMaps(Map<String, Object> target, Map<String, ?> variant) {
        if (variant == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : variant.entrySet()) {
            Object old = target.get(entry.getKey());
            if (old instanceof Map && entry.getValue() instanceof Map) {
                // Merged into a copy, so a map the target shares with another config is left as is.
                Map<String, Object> merged = new java.util.HashMap<>((Map<String, Object>) old);
                mergeMaps(merged, (Map<String, ?>) entry.getValue());
                target.put(entry.getKey(), merged);
            } else {
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
