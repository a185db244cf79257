/*
 * Shows a picture fitted and centred in the view and lets touch gestures zoom and pan it. The
 * shown image matrix is always rebuilt as the fit matrix followed by userMatrix, so userMatrix
 * holds only the user's zoom and pan in view pixels and survives size changes and refits. Pinches
 * go through the ScaleGestureDetector, one-finger drags translate userMatrix while zoomed, and
 * lifting or cancelling snaps the picture back with keepInside. MatrixUtils offers small
 * synchronized pools of Matrix and RectF objects plus value and midpoint helpers, and PointUtils
 * gives the distance between two points.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.util.ArrayDeque;

/**
 * An image view that shows its picture fitted to the view and lets the user pinch to zoom
 * (1x to 4x) and drag the zoomed picture; lifting the fingers keeps the picture inside the view.
 */
public class ZoomImageView extends AppCompatImageView {
    /**
     * Upper bound on the user zoom; the lower bound of 1 is the fitted size.
     */
    private static final float MAX_SCALE = 4f;

    /**
     * Zoom and pan applied after the fit, in view coordinates; it only ever receives uniform
     * scales and translations, so MSCALE_X is the current zoom factor.
     */
    private final Matrix userMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView applies the image matrix only with the MATRIX scale type, so applyMatrix
        // depends on this.
        setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = MatrixUtils.getValue(userMatrix, Matrix.MSCALE_X);
                // Clamps the step so the total zoom stays within 1 to 4; at zoom 3.5 a detector
                // factor of 1.3 becomes min(4/3.5, 1.3), about 1.143, landing exactly on 4.
                float factor = Math.max(1f / current, Math.min(MAX_SCALE / current, detector.getScaleFactor()));
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass constructor can call setImageDrawable before this class's field
        // initialisers run, so userMatrix may still be null here.
        if (userMatrix == null) {
            return;
        }
        // A new picture starts unzoomed and centred.
        userMatrix.reset();
        applyMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Refits the picture to the new size while the user's zoom and pan are kept.
        applyMatrix();
        return changed;
    }

    /**
     * The matrix that fits the picture into the view, centred.
     */
    private Matrix fitMatrix() {
        Matrix fit = new Matrix();
        Drawable d = getDrawable();
        // Leaves the identity when there is no picture, it has no intrinsic size, or the view has
        // no width yet.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
            fit.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        return fit;
    }

    private void applyMatrix() {
        Matrix m = fitMatrix();
        m.postConcat(userMatrix);
        setImageMatrix(m);
    }

    /**
     * Keeps the zoomed picture covering the view (or centred where it is smaller).
     */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        Matrix m = fitMatrix();
        m.postConcat(userMatrix);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // Per axis, a picture no larger than the view is centred, otherwise any gap at one edge is
        // closed; with a view 1000 wide, a picture 1500 wide whose left is at 100 gives dx = -100,
        // and one 800 wide centred at 300 gives dx = 200.
        if (rect.width() <= getWidth()) {
            dx = getWidth() / 2f - rect.centerX();
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = getHeight() / 2f - rect.centerY();
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        userMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so it can follow pinches across the whole gesture.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only above zoom 1 with one finger and no pinch in progress; the last
                // position is updated regardless, so the next delta never includes a jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1
                        && MatrixUtils.getValue(userMatrix, Matrix.MSCALE_X) > 1f) {
                    userMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continues the drag from a finger still down, so the picture does not jump when
                // the lifted finger was the tracked one.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                keepInside();
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && event.getEventTime() - event.getDownTime() < 200) {
                    performClick();
                }
                break;
            default:
                break;
        }
        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Matrix and rect helpers with a small pool, for the touch handling of the zoomable views.
     */
    public static class MatrixUtils {
        /**
         * Each pool keeps at most 16 objects; push and poll both work at the head, so the last
         * recycled object is handed out first.
         */
        private static final ArrayDeque<Matrix> matrixPool = new ArrayDeque<>();
        private static final ArrayDeque<RectF> rectPool = new ArrayDeque<>();

        public static synchronized Matrix obtainMatrix() {
            Matrix m = matrixPool.poll();
            if (m == null) {
                m = new Matrix();
            } else {
                // Pooled matrices are reset to identity, while rects need no reset because set
                // overwrites all four sides.
                m.reset();
            }
            return m;
        }

        public static synchronized void recycleMatrix(Matrix matrix) {
            if (matrix != null && matrixPool.size() < 16) {
                matrixPool.push(matrix);
            }
        }

        public static synchronized RectF obtainRect(float left, float top, float right, float bottom) {
            RectF r = rectPool.poll();
            if (r == null) {
                r = new RectF();
            }
            r.set(left, top, right, bottom);
            return r;
        }

        public static synchronized void recycleRect(RectF rect) {
            if (rect != null && rectPool.size() < 16) {
                rectPool.push(rect);
            }
        }

        /**
         * A new matrix equal to the given one (identity for null).
         */
        public static Matrix copyMatrix(Matrix matrix) {
            Matrix copy = new Matrix();
            if (matrix != null) {
                copy.set(matrix);
            }
            return copy;
        }

        public static float[] getValues(Matrix matrix) {
            float[] values = new float[9];
            // Allocates a new nine-element array on every call, getValue included.
            matrix.getValues(values);
            return values;
        }

        public static float[] getScale(Matrix matrix) {
            return getValues(matrix);
        }

        public static float getValue(Matrix matrix, int index) {
            return getValues(matrix)[index];
        }

        public static float[] getMidPoint(float x1, float y1, float x2, float y2) {
            return new float[]{(x1 + x2) / 2f, (y1 + y2) / 2f};
        }

        public static float[] getCenterPoint(float x1, float y1, float x2, float y2) {
            return getMidPoint(x1, y1, x2, y2);
        }
    }

    /**
     * Point geometry.
     */
    public static class PointUtils {

        public static float distance(float x1, float y1, float x2, float y2) {
            // Euclidean distance via Math.hypot.
            return (float) Math.hypot(x2 - x1, y2 - y1);
        }
    }
}
