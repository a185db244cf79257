package com.priledor.style.picscollage;

import java.util.LinkedHashMap;
import java.util.Map;

/** One analytics event being put together: its name and its parameters, in the order added. */
public class EventBuilder {

    final String name;
    final Map<String, String> params = new LinkedHashMap<>();

    public EventBuilder(String name) {
        this.name = name;
    }

    public EventBuilder add(String key, String value) {
        params.put(key, value);
        return this;
    }
}
