/*
 * Hosts a back view, the first child, and a front view, the second child, and lets the user drag
 * the front view horizontally to reveal the back view. The slide range equals the back view's
 * measured width. In left-to-right layouts the front view moves between 0 and minus that range,
 * and in right-to-left layouts between 0 and plus that range. A `ViewDragHelper` handles touches,
 * clamps and settling, its callback reports each position change to `updateStatus`, and listeners
 * receive CLOSE, OPEN and DRAGGING transitions. Dragging stays disabled until a subclass calls
 * `setDragEnabled(true)`.
 */
package com.belbera.zodiac.launcher.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.priledor.style.picscollage.DisplayUtils;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;

public class SwipeRevealLayout extends FrameLayout {

    public enum Status {
        CLOSE,
        OPEN,
        DRAGGING
    }

    public interface OnSwipeChangeListener {

        void onSwipeChanged(SwipeRevealLayout child);

        void onStartClosing(SwipeRevealLayout child);

        void onClosed(SwipeRevealLayout child);

        void onStartOpening(SwipeRevealLayout child);

        void onOpened(SwipeRevealLayout child);
    }

    /**
     * Recomputed from the front view's position on every drag or settle step, so a value set with
     * `setStatus` lasts only until the next move.
     */
    private Status status = Status.CLOSE;

    public Status getStatus() {
        return this.status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    private OnSwipeChangeListener swipeChangeListener;

    public OnSwipeChangeListener getOnSwipeChangeListener() {
        return swipeChangeListener;
    }

    public void setOnSwipeChangeListener(OnSwipeChangeListener listener) {
        this.swipeChangeListener = listener;
    }

    protected View backView;
    protected View frontView;

    /**
     * The back view's measured width, used as the drag distance; width and height come from the
     * front view, all captured in `onSizeChanged`.
     */
    private int slideRange;
    private int layoutHeight;
    private int layoutWidth;
    private ViewDragHelper dragHelper;
    private boolean dragEnabled;
    private boolean isRtl;

    ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        // Only the front view can be captured for dragging.
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == frontView;
        }

        // Horizontal drag range.
        @Override
        public int getViewHorizontalDragRange(View child) {
            return slideRange;
        }

        // Clamps the horizontal position of the dragged view.
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // With dragging disabled, every drag pins the view to left 0.
            if (!dragEnabled) return 0;
            if (child == frontView) {
                if (isRtl) {
                    // Right-to-left layouts open by moving the front view right, up to
                    // `slideRange`; left-to-right layouts open by moving it left, down to minus
                    // `slideRange`.
                    left = Math.max(0, Math.min(left, slideRange));
                } else {
                    left = Math.max(-slideRange, Math.min(left, 0));
                }
            } else if (child == backView) {
                left = 0;
            }
            return left;
        }

        // Position of a view changed.
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            updateStatus();
            invalidate();
        }

        // Dragged view was released; settle open or closed.
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);

            // Moved means the front view passed half the range; for example, with range 200 in a
            // left-to-right layout, left -120 is past -100.
            boolean isMoved = true;
            if (isRtl) {
                isMoved = frontView.getLeft() > slideRange * 0.5f;
            } else {
                isMoved = frontView.getLeft() < (-slideRange * 0.5f);
            }

            boolean isFling = true;
            if (isRtl) {
                isFling = xvel > 0;
            } else {
                isFling = xvel < 0;
            }
            // A release with no velocity opens only if past halfway, any velocity toward opening
            // opens, and everything else closes, including a release past halfway moving back.
            if (xvel == 0 && isMoved) {
                open();
            } else if (isFling) {
                open();
            } else {
                close();
            }
        }

    };


    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, dragCallback);
        isRtl = DisplayUtils.isRtl();
    }

    protected void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass puts the children back at the closed position, whatever the current
        // status.
        layoutChildren(false);
    }

    protected void updateStatus() {
        Status lastStatus = this.status;
        this.status = computeStatus();

        // `onSwipeChanged` fires on every position change, while the transition callbacks fire
        // only when the status actually changes.
        if (swipeChangeListener == null)
            return;

        swipeChangeListener.onSwipeChanged(this);

        if (lastStatus == this.status)
            return;

        if (this.status == Status.CLOSE) {
            swipeChangeListener.onClosed(this);
        } else if (this.status == Status.OPEN) {
            swipeChangeListener.onOpened(this);
        } else if (this.status == Status.DRAGGING) {
            // Entering DRAGGING from CLOSE counts as starting to open, and entering it from OPEN
            // counts as starting to close.
            if (lastStatus == Status.CLOSE) {
                swipeChangeListener.onStartOpening(this);
            } else if (lastStatus == Status.OPEN) {
                swipeChangeListener.onStartClosing(this);
            }
        }
    }

    private Status computeStatus() {
        int frontViewLeft = frontView.getLeft();
        // OPEN needs the exact end position, so anything between the ends counts as DRAGGING.
        if (frontViewLeft == 0) {
            return Status.CLOSE;
        } else if (frontViewLeft == (isRtl ? slideRange : -slideRange)) {
            return Status.OPEN;
        } else {
            return Status.DRAGGING;
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Keeps frames coming while the helper is still settling after `smoothSlideViewTo`.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
        }
    }

    public void close() {
        closeMaybeAnimated(true);
    }

    public void closeMaybeAnimated(boolean animated) {
        if (animated) {
            if (dragHelper.smoothSlideViewTo(frontView, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
            }
        } else {
            // Without animation, both children are placed at the closed position directly, with no
            // status update or listener callback.
            layoutChildren(false);
        }
    }

    public void open() {
        openMaybeAnimated(true);
    }

    public void openMaybeAnimated(boolean animated) {
        if (animated) {
            if (dragHelper.smoothSlideViewTo(frontView,
                           isRtl ? slideRange : -slideRange,
                           0)) {
                ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
            }
        } else {
            layoutChildren(true);

        }
    }

    private void layoutChildren(boolean isOpen) {
        Rect frame = calculateFrontRect(isOpen);
        frontView.layout(frame.left, frame.top, frame.right, frame.bottom);
        Rect frame2 = calculateBackRect(frame);
        backView.layout(frame2.left, frame2.top, frame2.right, frame2.bottom);
        // Raises the front view above the back view so the back view is seen only where the front
        // view has moved away.
        bringChildToFront(frontView);
    }

    private Rect calculateBackRect(Rect frontRect) {
        if (isRtl) {
            return new Rect(frontRect.left,
                    0,
                    frontRect.left + slideRange,
                    layoutHeight);
        } else {
            // In a left-to-right layout closed at width W, the back view spans W-200 to W under
            // the front view's right edge; when open, the front view's right edge moves to W-200,
            // so the back view spans W-400 to W-200, just right of it.
            return new Rect(frontRect.right - slideRange,
                    0,
                    frontRect.right,
                    layoutHeight);
        }
    }

    private Rect calculateFrontRect(boolean isOpen) {
        int left = 0;
        if (isOpen) {
            if (isRtl) {
                left = slideRange;
            } else {
                left = -slideRange;
            }
        }
        return new Rect(left,
                0,
                layoutWidth + left,
                layoutHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Exceptions from the drag helper are printed and dropped, and every event is reported as
        // handled.
        try {
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Relies on the children's measured sizes, so these values are valid only after
        // measurement.
        layoutHeight = frontView.getMeasuredHeight();
        layoutWidth = frontView.getMeasuredWidth();
        slideRange = backView.getMeasuredWidth();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order matters: the first child becomes the back view and the second becomes the
        // front view.
        backView = getChildAt(0);
        frontView = getChildAt(1);
    }
}
