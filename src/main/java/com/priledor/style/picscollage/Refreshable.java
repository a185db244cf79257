package com.priledor.style.picscollage;

/**
 * Host of the album pickers; refresh() is asked for from an empty album's camera entry.
 */
public interface Refreshable {
    void refresh();
}
