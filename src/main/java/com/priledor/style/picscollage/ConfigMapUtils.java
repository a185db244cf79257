package com.priledor.style.picscollage;

import java.util.Map;

/** Reading config maps. */
public final class ConfigMapUtils {
    private ConfigMapUtils() {
    }

    /** The value under key as text; throws (NullPointerException) when the map has none. */
    public static String getString(Map<String, ?> map, String key) {
        return map.get(key).toString();
    }
}
