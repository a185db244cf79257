package com.priledor.style.picscollage;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;

/**
 * Runs the drag of a launcher item: it tells the listeners when a drag starts and ends, passes
 * the finger's moves to the drop zone under it (entered, moved over, left) and, on release, drops
 * the item on that zone when it accepts it. Zones are registered views; the ones added last are
 * looked at first.
 */
public class DragEvents {

    /** Told when a drag starts (with its source and item) and when it ends. */
    public interface Listener {
        void onDragStart(DropTarget source, Object info, int dragAction);

        void onDragEnd();
    }

    private final ArrayList<Listener> listeners = new ArrayList<>();
    private final ArrayList<DragController> dragTargets = new ArrayList<>();
    private DragController deleteDropTarget;
    private boolean defaultDeleteEnabled = true;

    private DragController.DragObject dragObject;
    private DragController lastTarget;
    private Object dragInfo;

    public void addDragListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDragListener(Listener listener) {
        listeners.remove(listener);
    }

    public void addDragTarget(DragController target) {
        dragTargets.add(target);
    }

    public void removeDragTarget(DragController target) {
        dragTargets.remove(target);
    }

    /** The launcher's own delete zone; it takes drops only while default delete is enabled. */
    public void setDeleteDropTarget(DragController target) {
        deleteDropTarget = target;
    }

    public void setDefaultDeleteEnabled(boolean enabled) {
        defaultDeleteEnabled = enabled;
    }

    /** The item of the running drag, or what a drop target saved there. */
    public Object getDragInfo() {
        return dragInfo;
    }

    public void setDragInfo(Object info) {
        dragInfo = info;
    }

    public boolean isDragging() {
        return dragObject != null;
    }

    /**
     * Starts dragging info from source with the finger at (x, y), in window coordinates. Every
     * listener is told, so the drop zones can show whether they take the item.
     */
    public DragController.DragObject startDrag(DropTarget source, Object info, int dragAction, int x, int y) {
        if (dragObject != null) {
            cancelDrag();
        }
        DragController.DragObject d = new DragController.DragObject();
        d.dropTarget = source;
        d.dragData = info;
        d.itemInfo = info instanceof AppEntry ? (AppEntry) info : null;
        d.startX = x;
        d.startY = y;
        d.offsetX = 0;
        d.offsetY = 0;
        d.isDragging = true;
        dragObject = d;
        dragInfo = info;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onDragStart(source, info, dragAction);
        }
        onDragMove(x, y);
        return d;
    }

    /** The finger moved to (x, y): the zone under it is entered, moved over, or left. */
    public void onDragMove(int x, int y) {
        DragController.DragObject d = dragObject;
        if (d == null) {
            return;
        }
        d.startX = x;
        d.startY = y;
        DragController target = findTarget(x, y);
        if (target != lastTarget) {
            if (lastTarget != null) {
                lastTarget.onDragEnd(d);
            }
            if (target != null) {
                target.onDragStart(d);
            }
            lastTarget = target;
        }
        if (target != null) {
            target.onDragOver(d);
            target.moveTo(d, new PointF(x, y));
        }
    }

    /**
     * The finger is lifted at (x, y): the item is dropped on the zone there when that zone accepts
     * it. Returns whether it was dropped.
     */
    public boolean drop(int x, int y) {
        DragController.DragObject d = dragObject;
        if (d == null) {
            return false;
        }
        onDragMove(x, y);
        DragController target = lastTarget;
        boolean accepted = false;
        if (target != null) {
            target.onDragEnd(d);
            if (target.acceptDrop(d)) {
                d.dropped = true;
                target.onDrop(d);
                accepted = true;
            }
        }
        d.accepted = accepted;
        endDrag();
        return accepted;
    }

    /** Stops the drag without a drop. */
    public void cancelDrag() {
        DragController.DragObject d = dragObject;
        if (d == null) {
            return;
        }
        if (lastTarget != null) {
            lastTarget.onDragEnd(d);
        }
        endDrag();
    }

    private void endDrag() {
        DragController.DragObject d = dragObject;
        dragObject = null;
        lastTarget = null;
        if (d != null) {
            d.isDragging = false;
            if (d.postAction != null) {
                d.postAction.run();
            }
        }
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onDragEnd();
        }
    }

    /** The top registered zone that is shown, takes drags now and holds (x, y). */
    private DragController findTarget(int x, int y) {
        Rect r = new Rect();
        int[] location = new int[2];
        for (int i = dragTargets.size() - 1; i >= 0; i--) {
            DragController target = dragTargets.get(i);
            if (target == deleteDropTarget && !defaultDeleteEnabled) {
                continue;
            }
            if (!target.isDragging() || !(target instanceof View)) {
                continue;
            }
            View view = (View) target;
            if (!view.isShown()) {
                continue;
            }
            view.getLocationInWindow(location);
            r.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
            if (r.contains(x, y)) {
                return target;
            }
        }
        return null;
    }
}
