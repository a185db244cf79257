/*
 * Values are stored without their type in one map, and each getter converts on read, returning 0,
 * null or false for a missing key.
 */
package com.priledor.style.picscollage;

import java.util.HashMap;
import java.util.Map;

/** Named values carried by an EventBus event. */
public class EventData {

    private final Map<String, Object> values = new HashMap<>();

    public EventData() {
    }

    public void put(String key, int value) {
        values.put(key, value);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        Object value = values.get(key);
        // A value that is not a Number reads as 0, for example the string "5".
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public String getString(String key) {
        Object value = values.get(key);
        // Any stored value comes back as its toString text, so put(key, 5) reads as "5".
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String key) {
        Object value = values.get(key);
        return value instanceof Boolean && (Boolean) value;
    }
}
