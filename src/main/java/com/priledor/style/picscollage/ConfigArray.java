/*
 * Keeps its items in a list and gives the parent an empty map, so key lookups on an array give
 * EMPTY or null.
 */
package com.priledor.style.picscollage;

import java.util.Collections;
import java.util.List;

/** An array node of a config file read by ConfigFileParser. */
public class ConfigArray extends ConfigObject {

    private final List<Object> items;

    public ConfigArray(List<Object> items) {
        super(Collections.emptyMap());
        this.items = items;
    }

    @Override
    public ConfigObject getObjectAt(int index) {
        // An index outside the list, such as 3 on three items, gives EMPTY instead of throwing.
        if (index < 0 || index >= items.size()) {
            return EMPTY;
        }
        Object item = items.get(index);
        return item instanceof ConfigObject ? (ConfigObject) item : EMPTY;
    }
}
