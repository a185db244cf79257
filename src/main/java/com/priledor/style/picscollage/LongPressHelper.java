/*
 * Two separate paths share one view. The timed path (postCheckForLongPress, cancelLongPress)
 * shares pendingCheck and hasPerformedLongPress and calls this helper's own listener. The mouse
 * path (handleTouch) keeps only longPressTriggered and calls view.performLongClick, which goes to
 * the view's listener and not this helper's. The timed path only works if the caller starts it on
 * down and stops it on up or cancel.
 */
package com.priledor.style.picscollage;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Long presses of a view: a mouse secondary-button press (handleTouch), and the timed long press
 * that a view starts itself on touch down (postCheckForLongPress / start) and stops on up, cancel
 * or when the finger leaves (cancelLongPress / cancel); when the time is up while the view is
 * still in its window, the long click listener runs.
 */
public class LongPressHelper {
    private View view;
    private boolean longPressTriggered;
    private View.OnLongClickListener listener;
    /**
     * The system's long-press delay in milliseconds. A new value from setLongPressTimeout only
     * affects timers posted after the change.
     */
    private int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private boolean hasPerformedLongPress;
    /**
     * The runnable now queued on the view, or null when none is queued. It is kept so it can be
     * removed before it runs.
     */
    private Runnable pendingCheck;

    public LongPressHelper(View view) {
        this.view = view;
    }

    public LongPressHelper(View view, View.OnLongClickListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public void setLongPressTimeout(int timeout) {
        longPressTimeout = timeout;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.listener = listener;
    }

    /** Starts the timer of a long press; a timer already running is restarted. */
    public void postCheckForLongPress() {
        hasPerformedLongPress = false;
        if (pendingCheck != null) {
            view.removeCallbacks(pendingCheck);
        }
        pendingCheck = () -> {
            // The reference is cleared first, so a later cancel doesn't try to remove a runnable
            // that has already run.
            pendingCheck = null;
            // The listener runs only if the view is still attached, its window has focus, and no
            // long press has run yet. The view is unpressed only when the listener returns true.
            if (view.getParent() != null && view.hasWindowFocus() && !hasPerformedLongPress
                    && listener != null && listener.onLongClick(view)) {
                view.setPressed(false);
                hasPerformedLongPress = true;
            }
        };
        view.postDelayed(pendingCheck, longPressTimeout);
    }

    public void start() {
        postCheckForLongPress();
    }

    /** Stops the timer of a long press. */
    public void cancelLongPress() {
        // Resets the performed flag too, so the next timer can fire again.
        hasPerformedLongPress = false;
        if (pendingCheck != null) {
            view.removeCallbacks(pendingCheck);
            pendingCheck = null;
        }
    }

    public void cancel() {
        cancelLongPress();
    }

    public boolean handleTouch(MotionEvent event) {
        boolean handled = false;
        // The slop widens the view's bounds in the move check, so small drifts past the edge still
        // count as inside.
        float scaledTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        boolean longClickable = view.isLongClickable();
        boolean isSecondaryClick = isSecondaryClick(event);

        // For a view that is not long-clickable, this always returns false and leaves
        // longPressTriggered unchanged.
        if (longClickable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    longPressTriggered = false;
                    // Only a mouse secondary-button press fires at once on down. A finger touch
                    // does nothing here and relies on the timer.
                    if (isSecondaryClick) {
                        if (view.performLongClick()) {
                            longPressTriggered = true;
                            handled = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves outside the view plus slop are ignored. Inside it, pressing the
                    // secondary button after down fires the long click. Releasing it after a
                    // trigger clears the flag, so a later press can fire again.
                    if (PackageUtils.pointInView(
                            view, event.getX(), event.getY(), scaledTouchSlop)) {
                        if (!longPressTriggered && isSecondaryClick) {
                            if (view.performLongClick()) {
                                longPressTriggered = true;
                                handled = true;
                            }
                        } else if (longPressTriggered && !isSecondaryClick) {
                            longPressTriggered = false;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    longPressTriggered = false;
                    break;
            }
        }
        return handled;
    }

    public boolean isLongPressTriggered() {
        return longPressTriggered;
    }

    /**
     * Checks only pointer 0. Its tool must be a mouse with the secondary bit set; other buttons
     * may be held at the same time.
     */
    private static boolean isSecondaryClick(MotionEvent event) {
        return event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE
                && (event.getButtonState() & MotionEvent.BUTTON_SECONDARY)
                == MotionEvent.BUTTON_SECONDARY;
    }
}
