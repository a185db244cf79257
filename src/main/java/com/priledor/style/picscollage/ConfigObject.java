package com.priledor.style.picscollage;

import java.util.Collections;
import java.util.Map;

/**
 * A node of a config file read by ConfigFileParser: an object (keys to values) or, as ConfigArray, a
 * list. Lookups that miss, or that meet another kind of value, give EMPTY (or null for strings),
 * so chains like config.getObject("effects").getObjectAt(0).getString("Blush") never throw.
 */
public class ConfigObject {

    public static final ConfigObject EMPTY = new ConfigObject(Collections.emptyMap());

    private final Map<String, Object> values;

    public ConfigObject(Map<String, Object> values) {
        this.values = values;
    }

    /** The object or array under the key, or EMPTY. */
    public ConfigObject getObject(String key) {
        Object value = values.get(key);
        return value instanceof ConfigObject ? (ConfigObject) value : EMPTY;
    }

    /** The index-th entry of an array node when it is an object or array, else EMPTY. */
    public ConfigObject getObjectAt(int index) {
        return EMPTY;
    }

    /** The text (or number, as text) under the key, or null. */
    public String getString(String key) {
        Object value = values.get(key);
        return value == null || value instanceof ConfigObject ? null : String.valueOf(value);
    }
}
