package com.priledor.style.picscollage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Makes a freshly read config tree ready for lookups, in place: entries without a value (JSON null)
 * and comment entries (keys starting with "//", the only way a JSON file can carry a note) are
 * removed, at every level.
 */
public final class ConfigPreprocessor {

    private ConfigPreprocessor() {
    }

    public static void process(Map<String, ?> config) {
        if (config == null) {
            return;
        }
        Iterator<? extends Map.Entry<String, ?>> it = config.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ?> entry = it.next();
            if (entry.getValue() == null || entry.getKey().startsWith("//")) {
                it.remove();
            } else {
                processValue(entry.getValue());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void processValue(Object value) {
        if (value instanceof Map) {
            process((Map<String, ?>) value);
        } else if (value instanceof List) {
            for (Object item : (List<?>) value) {
                processValue(item);
            }
        }
    }
}
