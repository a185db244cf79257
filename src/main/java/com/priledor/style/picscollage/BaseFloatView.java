package com.priledor.style.picscollage;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A guide that floats in its own window over other apps (the permission and set-as-default guides
 * of LauncherFloatWindowManager). The manager gives it window layout params and adds it through a
 * DialogWindow; show() then fits the window (full screen or wrapped round the content) and makes
 * it visible. A tap dismisses it (removes its window) when the subclass allows; a draggable one
 * that is not full screen follows the finger instead.
 */
public class BaseFloatView extends FrameLayout implements Showable {
    /** The content appears at once instead of after the subclass's delay. */
    protected boolean showImmediately;
    protected DialogWindow dialogWindow;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean dragged;

    public BaseFloatView(Context context) {
        super(context);
    }

    public void setShowContentImmediately(boolean showImmediately) {
        this.showImmediately = showImmediately;
    }

    @Override
    public void show(DialogWindow dialogWindow) {
        this.dialogWindow = dialogWindow;
        WindowManager.LayoutParams params = windowParams();
        if (params != null) {
            int size = isFullScreen() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            if (params.width != size || params.height != size) {
                params.width = size;
                params.height = size;
                if (dialogWindow != null && isAttachedToWindow()) {
                    dialogWindow.updateView(this, params);
                }
            }
        }
        setVisibility(VISIBLE);
    }

    /** Fills the screen (true) or wraps its content. */
    protected boolean isFullScreen() {
        return true;
    }

    /** Follows the finger when not full screen. */
    protected boolean isDraggable() {
        return true;
    }

    /** May be removed by a tap at all. */
    protected boolean isDismissible() {
        return true;
    }

    /** A tap (not a drag) removes it. */
    protected boolean isTouchDismissEnabled() {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        WindowManager.LayoutParams params = windowParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params == null ? 0 : params.x;
                downY = params == null ? 0 : params.y;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDraggable() && !isFullScreen() && params != null && dialogWindow != null) {
                    params.x = downX + (int) (event.getRawX() - downRawX);
                    params.y = downY + (int) (event.getRawY() - downRawY);
                    dragged = true;
                    dialogWindow.updateView(this, params);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                if (!dragged && isDismissible() && isTouchDismissEnabled() && dialogWindow != null) {
                    dialogWindow.removeView(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private WindowManager.LayoutParams windowParams() {
        ViewGroup.LayoutParams params = getLayoutParams();
        return params instanceof WindowManager.LayoutParams ? (WindowManager.LayoutParams) params : null;
    }
}
