/*
 * Lets the user pinch-zoom and drag the first child of this layout, with the zoom held between 1x
 * and 3x. A ScaleGestureDetector fed from onTouchEvent updates the zoom factor. onTouchEvent
 * tracks a NONE/DRAG/ZOOM mode, turns one-finger moves into a translation while zoomed, clamps
 * that translation, and writes scale and translation onto the child. Two-finger moves go to an
 * optional PanListener, and a second touch within 200 ms resets the zoom. While zoom is disabled
 * the child is not transformed and touches are not consumed.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

public class PinchZoomRelativeLayout extends RelativeLayout implements ScaleGestureDetector.OnScaleGestureListener {

    private ScaleGestureDetector mScaleDetector;
    /**
     * Static, so every instance of this layout reads and writes one shared zoom level.
     */
    public static float mScaleFactor = 1.f;
    private TouchMode mode = TouchMode.NONE;
    private float lastScaleFactor = 0;
    private PointF lastTouch = new PointF();
    private boolean zoomEnabled = false;
    private PanListener panListener;
    private long lastClickTime;

    private float dragOffsetX = 0f;
    private float dragOffsetY = 0f;
    private float translateX = 0f;
    private float translateY = 0f;
    private float savedTranslateX = 0f;
    private float savedTranslateY = 0f;

    public PinchZoomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDetector(context);
    }

    public PinchZoomRelativeLayout(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        initDetector(context);
    }

    public void setZoomEnabled(boolean enabled) {
        // The reset runs before zoomEnabled is cleared, because applyTransform only writes to the
        // child while zoom is still enabled.
        if (!enabled) {
            mScaleFactor = 1f;
            translateX = 0f;
            translateY = 0f;
            applyTransform();
        }
        zoomEnabled = enabled;
    }

    private void initDetector(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Log.i("ZoomLayout", "onScaleBegin");
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        Log.i("ZoomLayout", "onScale" + scaleFactor);

        // A zero lastScaleFactor means there is nothing to compare against. A factor whose sign
        // differs from the last one is dropped and clears the comparison. Accepted factors
        // multiply the zoom and are clamped; for example, 2.5 times 1.5 gives 3.75, which is
        // stored as 3.
        if (lastScaleFactor == 0 || (Math.signum(scaleFactor) == Math.signum(lastScaleFactor))) {
            mScaleFactor *= scaleFactor;
            mScaleFactor = Math.max(1f, Math.min(mScaleFactor, 3.0f));
            lastScaleFactor = scaleFactor;
        } else {
            lastScaleFactor = 0;
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Log.i("ZoomLayout", "onScaleEnd");
    }

    private void applyTransform() {
        if (zoomEnabled) {
            getContentView().setScaleX(mScaleFactor);
            getContentView().setScaleY(mScaleFactor);
            getContentView().setTranslationX(translateX);
            getContentView().setTranslationY(translateY);
        }
    }

    private View getContentView() {
        return getChildAt(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean processed = true;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                Log.i("ZoomLayout", "DOWN");
                if (mScaleFactor > 1f) {
                    mode = TouchMode.DRAG;
                    // The offset is the touch point minus the saved translation, so a MOVE event
                    // gives touch minus offset. A saved translation of 50 with a touch at 300
                    // gives an offset of 250, and a move to 320 gives a translation of 70.
                    dragOffsetX = event.getX() - savedTranslateX;
                    dragOffsetY = event.getY() - savedTranslateY;
                }
                long clickTime = System.currentTimeMillis();
                if ((clickTime - lastClickTime) < 200) {
                    resetZoom(event.getX(), event.getY());
                }
                lastClickTime = System.currentTimeMillis();
                lastTouch.set(event.getX(), event.getY());
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                mode = TouchMode.ZOOM;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mode == TouchMode.DRAG) {
                    translateX = event.getX() - dragOffsetX;
                    translateY = event.getY() - dragOffsetY;
                } else if (mode == TouchMode.ZOOM) {
                    if (panListener != null) {
                        // lastTouch is only set on DOWN, so each delta is measured from the first
                        // finger's down point, not from the previous move.
                        float deltaX = (event.getX() - lastTouch.x) / mScaleFactor;
                        float deltaY = (event.getY() - lastTouch.y) / mScaleFactor;
                        panListener.onPan(deltaX, deltaY);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP: {
                Log.i("ZoomLayout", "UP");
                mode = TouchMode.NONE;
                savedTranslateX = translateX;
                savedTranslateY = translateY;
                lastTouch.set(0, 0);
                break;
            }
        }

        // && binds tighter than ||. The bound w(s-1)/2 is how far the scaled child overhangs each
        // side; with width 1000 and scale 2 it is 500, and at scale 1 it is 0, which pins the
        // translation to 0.
        if (mode == TouchMode.DRAG && mScaleFactor >= 1f || mode == TouchMode.ZOOM) {
            getParent().requestDisallowInterceptTouchEvent(true);

            float maxDx = ((getContentView().getWidth() - (getContentView().getWidth() / mScaleFactor)) / 2) * mScaleFactor;
            float maxDy = ((getContentView().getHeight() - (getContentView().getHeight() / mScaleFactor)) / 2) * mScaleFactor;
            translateX = Math.min(Math.max(translateX, -maxDx), maxDx);
            translateY = Math.min(Math.max(translateY, -maxDy), maxDy);
            Log.i("ZoomLayout", "Width: " + getContentView().getWidth() + ", scale " + mScaleFactor + ", dx " + translateX + ", max " + maxDx);
            applyTransform();
        }

        // processed is always true, so this returns false when zoom is disabled and otherwise
        // returns the detector's result. The detector only sees events while zoom is enabled, so a
        // new scale takes effect on the next touch event.
        return !zoomEnabled || !mScaleDetector.onTouchEvent(event) ? false : processed;
    }

    private void resetZoom(float eventX, float eventY) {
        if (mScaleFactor > 1f) {
            mScaleFactor = 1f;
            translateX = 0f;
            translateY = 0f;
            applyTransform();
        }
    }

    public void setScaleListener(PanListener scaleListener) {
        this.panListener = scaleListener;
    }


    enum TouchMode {
        NONE, DRAG, ZOOM
    }

    public interface PanListener {
        public void onPan(float deltaX, float deltaY);
    }
}
