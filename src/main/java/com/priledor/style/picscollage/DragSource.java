package com.priledor.style.picscollage;

import android.graphics.Rect;

/**
 * The view a drag started from; its drag region is the part of the dragged image that the finger
 * holds.
 */
public interface DragSource {
    Rect getDragRegion();
}
