package com.belbera.zodiac.launcher.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.priledor.style.picscollage.DragEvents;
import com.priledor.style.picscollage.Launcher;

/**
 * Root view of the launcher window. It holds the workspace, the dock and the overlays, and a
 * dragged icon moves inside it until it is dropped or the drag is cancelled.
 */
public class DragLayer extends FrameLayout {

    private View dragView;
    private Runnable cancelAction;

    public DragLayer(Context context) {
        this(context, null);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    /** Shows view under the finger as the dragged item; onCancel runs if the drag is cancelled. */
    public void beginDrag(View view, Runnable onCancel) {
        cancelDrag();
        dragView = view;
        cancelAction = onCancel;
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean isDragging() {
        return dragView != null;
    }

    /** Moves the dragged view so that its centre is at (x, y). */
    public void moveDrag(float x, float y) {
        if (dragView != null) {
            dragView.setTranslationX(x - dragView.getWidth() / 2f);
            dragView.setTranslationY(y - dragView.getHeight() / 2f);
        }
    }

    /** Ends a drag after a drop: the dragged view goes away. */
    public void endDrag() {
        if (dragView != null) {
            removeView(dragView);
            dragView = null;
        }
        cancelAction = null;
    }

    /** Ends a running drag without a drop; the item goes back where it came from. */
    public void cancelDrag() {
        Runnable action = cancelAction;
        endDrag();
        if (action != null) {
            action.run();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragView != null || super.onInterceptTouchEvent(ev);
    }

    /** While an item is dragged, the finger moves it and lifting the finger drops it. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Launcher launcher = Launcher.getLauncher(getContext());
        if (dragView == null || launcher == null) {
            return super.onTouchEvent(ev);
        }
        DragEvents controller = launcher.getDragController();
        int[] location = new int[2];
        getLocationInWindow(location);
        int x = Math.round(ev.getX()) + location[0];
        int y = Math.round(ev.getY()) + location[1];
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveDrag(ev.getX(), ev.getY());
                controller.onDragMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                controller.drop(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                controller.cancelDrag();
                break;
            default:
                break;
        }
        return true;
    }
}
