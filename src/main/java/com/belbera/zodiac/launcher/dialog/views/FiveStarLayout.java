package com.belbera.zodiac.launcher.dialog.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The row of rating stars. Its star views take taps themselves; a finger dragged along the row is
 * taken over by the row, which reports each star it passes (zero-based index, the drag direction
 * and how far along the row the finger is, 0..1) and, when the finger lifts, the star it ended on.
 */
public class FiveStarLayout extends LinearLayout {

    public interface OnMoveListener {
        void onDragMoved(boolean fromLeftToRight, int starCount, float progress);

        void onStarChosen(int starCount);
    }

    private final int touchSlop;
    private OnMoveListener listener;
    private float downX;
    private float lastX;
    private int lastStar = -1;
    private boolean dragging;

    public FiveStarLayout(Context context) {
        this(context, null);
    }

    public FiveStarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                lastStar = -1;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                lastStar = -1;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                if (Math.abs(x - downX) > touchSlop) {
                    dragging = true;
                }
                int star = starAt(x);
                if (star >= 0 && star != lastStar && listener != null) {
                    listener.onDragMoved(x >= lastX, star, Math.max(0f, Math.min(1f, x / Math.max(1, getWidth()))));
                }
                if (star >= 0) {
                    lastStar = star;
                }
                lastX = x;
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging && lastStar >= 0 && listener != null) {
                    listener.onStarChosen(lastStar);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The index of the star child under x, the nearest end star outside the row, -1 without stars. */
    private int starAt(float x) {
        int count = getChildCount();
        if (count == 0) {
            return -1;
        }
        for (int i = 0; i < count; i++) {
            if (x < getChildAt(i).getRight()) {
                return i;
            }
        }
        return count - 1;
    }
}
