package com.belbera.zodiac.launcher.desktop.dragdrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belbera.zodiac.launcher.desktop.CellLayout;
import com.priledor.style.picscollage.AppEntry;
import com.priledor.style.picscollage.DropTarget;
import com.priledor.style.picscollage.ItemInfo;

/**
 * Drop target that removes the dragged item from the desktop or the dock (the app stays
 * installed). It takes apps and shortcuts (not folders) only from sources that allow deleting.
 */
public class DeleteDropTarget extends ButtonDropTarget {

    public DeleteDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean acceptsDrop(DropTarget source, Object info) {
        // Folders are not removed here: they are released.
        return source != null && source.supportsDeleteDropTarget() && info instanceof ItemInfo;
    }

    @Override
    public void handleDrop(DragObject d) {
        super.handleDrop(d);
        final AppEntry item = (AppEntry) d.dragData;
        View view = launcher.getWorkspace().mapOverItems((entry, button, container) -> entry == item);
        if (view == null) {
            ViewGroup dock = launcher.getHotseat().getShortcutsAndWidgets();
            for (int i = 0; i < dock.getChildCount(); i++) {
                if (dock.getChildAt(i).getTag() == item) {
                    view = dock.getChildAt(i);
                    break;
                }
            }
        }
        if (view != null && view.getParent() != null && view.getParent().getParent() instanceof CellLayout) {
            ((CellLayout) view.getParent().getParent()).removeItemView(view);
        }
        item.unbind();
    }
}
