package com.priledor.style.picscollage;

import java.util.Map;

/** Reading config maps. */
public final class StringUtils2 {
    private StringUtils2() {
    }

    /** The value under key as text; throws (NullPointerException) when the map has none. */
    public static String getString(Map<String, ?> map, String key) {
        return map.get(key).toString();
    }
}
