/*
 * Contract for dragging items: an implementation gets the drag region, follows the pointer through
 * moveTo, decides acceptance and is notified at start, while over, on drop and at end; DragObject
 * carries one drag's state between these calls.
 */
package com.priledor.style.picscollage;

import android.graphics.PointF;
import android.graphics.Rect;

public interface DragController {
    /**
     * Mutable state of a single drag; -1 in the start and offset fields means not yet set.
     */
    class DragObject {
        public boolean accepted = false;
        public Runnable postAction = null;
        public DropTarget dropTarget = null;
        public DragSource dragSource = null;
        public AppEntry itemInfo = null;
        public Object dragData = null;
        public int startX = -1;
        public int startY = -1;
        public int offsetX = -1;
        public int offsetY = -1;
        public boolean enabled = true;
        public boolean isDragging;
        public boolean dropped = false;

        /**
         * Reuses the given array or allocates one, and dereferences dragSource, so it must be set.
         * startX minus offsetX gives the drag view's left edge, plus half the region width gives
         * the centre: 300 - 40 + 100/2 = 310. Halving is integer division.
         */
        public final float[] computeCenter(float[] center) {
            if (center == null) {
                center = new float[2];
            }
            int dragLayerX = startX - offsetX;
            int dragLayerY = startY - offsetY;
            center[0] = dragLayerX + dragSource.getDragRegion().width() / 2;
            center[1] = dragLayerY + dragSource.getDragRegion().height() / 2;
            return center;
        }
    }

    void setDragRegion(Rect rect);

    void moveTo(DragObject dragObject, PointF pointF);

    boolean acceptDrop(DragObject dragObject);

    void onDragStart(DragObject dragObject);

    void onDragOver(DragObject dragObject);

    void onDrop(DragObject dragObject);

    void onDragEnd(DragObject dragObject);

    boolean isDragging();
}
