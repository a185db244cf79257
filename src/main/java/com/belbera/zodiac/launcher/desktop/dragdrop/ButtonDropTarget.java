package com.belbera.zodiac.launcher.desktop.dragdrop;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.priledor.style.picscollage.DragController;
import com.priledor.style.picscollage.DragEvents;
import com.priledor.style.picscollage.DropTarget;
import com.priledor.style.picscollage.Launcher;

/**
 * A button of the drop bar shown while an item is dragged (uninstall, release, unhide, delete).
 * When a drag starts it shows itself if it takes the item (acceptsDrop), it lights up while the
 * item is over it, and a drop on it runs handleDrop then completeDrop.
 */
public abstract class ButtonDropTarget extends TextView implements DragController, DragEvents.Listener {

    protected Launcher launcher;
    protected int textColor;
    /** The controller's drag info, kept while a drop result is reported. */
    protected Object dragInfo;
    /** The drop bar (AlternativeDropTargetBar) the button sits in. */
    protected View dropTargetBar;
    private boolean active;

    public ButtonDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        launcher = Launcher.getLauncher(context);
        textColor = getCurrentTextColor();
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    public void setDropTargetBar(View dropTargetBar) {
        this.dropTargetBar = dropTargetBar;
    }

    /** Shows the drawable resId left of the label. */
    protected void setDrawable(int resId) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /** Whether this button takes info dragged from source. */
    protected abstract boolean acceptsDrop(DropTarget source, Object info);

    /** What the button does with the dropped item. The base leaves the item where it was. */
    public void handleDrop(DragObject d) {
        d.dropped = true;
    }

    /** After the drop: the button is no longer lit. */
    public void completeDrop(DragObject d) {
        setSelected(false);
        setTextColor(textColor);
    }

    // DragEvents.Listener

    @Override
    public void onDragStart(DropTarget source, Object info, int dragAction) {
        active = acceptsDrop(source, info);
        setSelected(false);
        setTextColor(textColor);
        setVisibility(active ? VISIBLE : GONE);
    }

    @Override
    public void onDragEnd() {
        active = false;
        setSelected(false);
    }

    // DragController: the button as a drop zone

    @Override
    public boolean isDragging() {
        return active;
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        return active && acceptsDrop(d.dropTarget, d.dragData);
    }

    @Override
    public void onDragStart(DragObject d) {
        setSelected(true);
    }

    @Override
    public void onDragOver(DragObject d) {
    }

    @Override
    public void onDragEnd(DragObject d) {
        setSelected(false);
    }

    @Override
    public void onDrop(DragObject d) {
        handleDrop(d);
        completeDrop(d);
    }

    @Override
    public void setDragRegion(Rect rect) {
        // The whole button takes the drop.
    }

    @Override
    public void moveTo(DragObject d, PointF point) {
    }
}
