package com.priledor.style.picscollage;

/**
 * Where a dragged item came from (desktop, folder, drawer, quick-apps bar), asked by the drop
 * buttons whether it lets the item be deleted from it.
 */
public interface DropTarget {
    boolean supportsDeleteDropTarget();
}
