/*
 * Lets the user draw freehand lines, rectangles, ovals or arrows over a bitmap, and pinch to zoom
 * and pan it. setImageBitmap must come first: it makes two mutable copies, baseBitmap for
 * committed shapes and doodleBitmap, which onDraw rebuilds each frame as base plus the shape in
 * progress and draws through the image matrix. A touch down starts a shape and moves extend it. At
 * the end of the stroke the shape is wrapped in an ActionCommand, whose revert copies it into
 * baseBitmap before it enters the UndoManager. Two-finger gestures rebuild the image matrix from
 * the pinch start. On release, animateToBounds animates it back to between 1x and 15x of the
 * fitted size and into the view's edges.
 */
package com.lantavel.colorcam.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lantavel.colorcam.widget.ZoomImageView.MatrixUtils;
import com.priledor.style.picscollage.BaseShape;
import com.priledor.style.picscollage.ClickThrottle;
import com.priledor.style.picscollage.FreehandShape;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.OvalShape;
import com.priledor.style.picscollage.ArrowShape;
import com.priledor.style.picscollage.RectShape;
import com.priledor.style.picscollage.ScreenUtils2;
import com.priledor.style.picscollage.TouchGestureUtils;
import com.priledor.style.picscollage.UndoManager;
import com.priledor.style.picscollage.UndoableAction;

/**
 * Registers itself in initPaints as the listener of its own history, so the UndoManager can call
 * beforeAction and afterAction.
 */
public final class DoodleImageView extends AppCompatImageView implements UndoManager.ActionListener {

    private static final String TAG = "DoodleImageView";

    // The default stroke width of the cursor.
    private static final float strokeWidthDp = ScreenUtils2.dpToPx(2.0F);

    private Paint cursorPaint;
    private Paint bitmapPaint;
    private Bitmap sourceBitmap;
    /**
     * Holds the source plus every committed shape, and is written only through undoCanvas.
     */
    private Bitmap baseBitmap;
    private Canvas undoCanvas;

    private Paint doodlePaint;
    /**
     * The result shown on screen; while touch is active, onDraw overwrites it with baseBitmap plus
     * the current shape.
     */
    private Bitmap doodleBitmap;
    private Canvas doodleCanvas;

    private PaintListener paintListener;
    private MatrixAnimator matrixAnimator;
    private Matrix startMatrix;
    private BaseShape currentAction;

    // 0: freehand, 1: rectangle, 2: oval, 3: arrow
    private int paintType = 0;
    /**
     * The touch position mapped into view-sized coordinates relative to the displayed image;
     * touchX and touchY keep the raw position for the cursor.
     */
    private float doodleX;
    private float doodleY;
    private float touchX;
    private float touchY;
    /**
     * The last sample that moved the shape, used for the 4 px movement threshold.
     */
    private float lastDoodleX;
    private float lastDoodleY;
    private float brushSize;
    /**
     * Kept at 1.25 × brushSize; the cursor circle is drawn with half of this as its radius.
     */
    private float cursorRadius;
    private RectF imageRect = new RectF();
    private RectF viewRect = new RectF();

    private boolean effectHidden = false;
    /**
     * Set on every handled touch and not cleared in this class, so after the first touch onDraw
     * keeps compositing doodleBitmap.
     */
    private boolean touchActive = false;
    private boolean drawing = false;
    private boolean zooming = false;
    // zooming
    private PointF currentPoint = new PointF();
    /**
     * The finger distance when the pinch began; each move scales by the current distance divided
     * by this.
     */
    private float startSpacing = 0;
    private PointF startMidpoint = new PointF();
    private Matrix pinchStartMatrix = new Matrix();
    /**
     * startScale is the zoom relative to the fitted size when the pinch began, and currentScale is
     * the latest zoom; both are 1 at fit.
     */
    private float startScale = 1f;
    private float currentScale = 1f;
    private UndoManager history = new UndoManager();
    // The color of the paint.
    private int pathColor = Color.CYAN;
    /**
     * The factor from bitmap pixels to view pixels when the whole image fits; see updateFitScale.
     */
    private float fitScale = 1f;
    private Matrix fitMatrix = new Matrix();
    /**
     * The view corners (left, top, right, bottom) mapped through the image matrix, refreshed in
     * onDraw and read by onTouchEvent.
     */
    private float[] imageBounds = new float[4];
    /**
     * The midpoint of the first two pointers in the latest pinch move; animateToBounds scales
     * around it.
     */
    private PointF zoomPivot = new PointF();

    public DoodleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DoodleImageView(Context context) {
        this(context, null);
    }


    /**
     * The command's revert bakes the shape into baseBitmap; its execute does nothing.
     */
    private UndoableAction createUndoCommand(BaseShape action) {
        return new ActionCommand(action);
    }

    public void setOnPaintListener(PaintListener listener) {
        paintListener = listener;
    }

    private void initPaints() {
        setDrawingCacheEnabled(true);

        // set the size of brush
        brushSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5,
                getResources().getDisplayMetrics());
        cursorRadius = brushSize * 1.25f;

        doodlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        doodlePaint.setStyle(Paint.Style.STROKE);
        // fitScale is still 1 here, so the width equals brushSize until updateFitScale calls
        // setBrushSize.
        doodlePaint.setStrokeWidth(brushSize / fitScale);
        doodlePaint.setDither(true);
        doodlePaint.setColor(pathColor);
        doodlePaint.setStrokeJoin(Paint.Join.ROUND);
        doodlePaint.setStrokeCap(Paint.Cap.ROUND);

        // draw corners as rounded, for nice bold strokes
        doodlePaint.setPathEffect(new CornerPathEffect(4));
        // make the doodle effect draw on top of the opaque image
        doodlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        // 图形
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);

        // circle
        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(strokeWidthDp);
        cursorPaint.setDither(true);
        cursorPaint.setStrokeJoin(Paint.Join.ROUND);
        cursorPaint.setColor(Color.WHITE);

        history.setActionListener(this);

        // post a command to update value of fitScale after a layout pass
        post(() -> updateFitScale());
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        super.setImageBitmap(sourceBitmap);

        // Two independent mutable ARGB_8888 copies. copy dereferences the argument, so bitmap must
        // not be null, and calling this again discards earlier drawing from both copies.
        doodleBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        doodleCanvas = new Canvas(doodleBitmap);

        baseBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        undoCanvas = new Canvas(baseBitmap);

        // Before the first layout the size is zero; onLayout or the call posted from initPaints
        // computes fitScale later.
        if (getWidth() > 0 && getHeight() > 0) {
            updateFitScale();
        }
    }

    public Bitmap getDoodleBitmap() {
        return doodleBitmap;
    }

    /**
     * Adjusts the shared paint's cap and join for the chosen shape: rectangles get mitered corners
     * and ovals get butt caps, while freehand, arrows and unknown values get round ones. The same
     * type selects the shape class in createDoodleAction.
     */
    public void setCurrentPaintType(int type) {
        paintType = type;
        switch (type) {
            case 0:
                doodlePaint.setStrokeCap(Paint.Cap.ROUND);
                doodlePaint.setStrokeJoin(Paint.Join.ROUND);
                break;
            case 1:
                doodlePaint.setStrokeCap(Paint.Cap.BUTT);
                doodlePaint.setStrokeJoin(Paint.Join.MITER);
                break;
            case 2:
                doodlePaint.setStrokeCap(Paint.Cap.BUTT);
                doodlePaint.setStrokeJoin(Paint.Join.ROUND);
                break;
            case 3:
                doodlePaint.setStrokeCap(Paint.Cap.ROUND);
                doodlePaint.setStrokeJoin(Paint.Join.ROUND);
                break;
            default:
                doodlePaint.setStrokeCap(Paint.Cap.ROUND);
                doodlePaint.setStrokeJoin(Paint.Join.ROUND);
                break;
        }
    }

    public void setPathPaintColor(int color) {
        pathColor = color;
        doodlePaint.setColor(pathColor);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Recomputes only when the view's bounds changed in this layout pass.
        if (changed) {
            updateFitScale();
        }
    }

    private void updateFitScale() {
        viewRect.set(0, 0, getWidth(), getHeight());
        if (sourceBitmap == null) {
            fitScale = 1f;
        } else {
            float vw = getWidth();
            float vh = getHeight();
            float iw = sourceBitmap.getWidth();
            float ih = sourceBitmap.getHeight();
            // Compares aspect ratios to find the side that limits the fit. Example: a 4000×3000
            // image (1.33) in a 1080×1920 view (0.5625) is width-bound, so fitScale = 1080 / 4000
            // = 0.27.
            boolean widthIsMajorAxis = iw / ih > vw / vh;
            if (widthIsMajorAxis) {
                fitScale = vw / iw;
            } else {
                fitScale = vh / ih;
            }

            // Reapplies the brush so the stroke width is divided by the new fitScale.
            setBrushSize(brushSize);

            fitMatrix.setRectToRect(imageRect, viewRect, Matrix.ScaleToFit.CENTER);
        }
    }

    /**
     * Builds the shape for paintType, starting at currentPoint and using the shared doodlePaint.
     */
    private BaseShape createDoodleAction(PointF currentPoint, Paint doodlePaint) {

        BaseShape action = null;

        switch (paintType) {
            case 0:
                action = new FreehandShape(currentPoint, doodlePaint);
                break;
            case 1:
                action = new RectShape(currentPoint, doodlePaint);
                break;
            case 2:
                action = new OvalShape(currentPoint, doodlePaint);
                break;
            case 3:
                action = new ArrowShape(currentPoint, doodlePaint);
                break;
            default:
                break;
        }
        return action;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap the event is declined, so it goes to the parent.
        if (sourceBitmap == null) {
            return false;
        }

        // ImageView applies setImageMatrix only with the MATRIX scale type, so the first touch
        // switches to it before any zooming.
        if (getScaleType() != ImageView.ScaleType.MATRIX) {
            setScaleType(ImageView.ScaleType.MATRIX);
        }

        touchX = event.getX();
        touchY = event.getY();

        // Maps the touch into view-sized image coordinates that do not depend on zoom or pan.
        // Example: with the image matrix scaled 2× and no translation, a 1000 px wide view gives
        // bounds 0..2000, so a touch at x = 500 becomes 500 / 2000 × 1000 = 250.
        doodleX = (event.getX() - imageBounds[0]) / (imageBounds[2] - imageBounds[0]) * getWidth();
        doodleY = (event.getY() - imageBounds[1]) / (imageBounds[3] - imageBounds[1]) * getHeight();

        touchActive = true;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;

                lastDoodleX = doodleX;
                lastDoodleY = doodleY;

                currentPoint.x = doodleX;
                currentPoint.y = doodleY;
                // Refreshes the stroke width for the current zoom before the new shape receives
                // the paint.
                setBrushSize(brushSize);
                currentAction = createDoodleAction(currentPoint, doodlePaint);

                invalidate();

                if (paintListener != null) {
                    paintListener.onPaintStart();
                }
                break;
            // A second finger landing ends the stroke just as lifting or cancelling does, so the
            // shape is committed before a pinch begins.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                // Snapshot of the current image matrix; both the pinch and the bounds animation
                // start from it.
                startMatrix = new Matrix(getImageMatrix());
                if (drawing) {
                    if (!currentAction.isDegenerate()) {
                        // A copy goes into history because currentAction is reset and reused
                        // below. revert runs at once to bake the shape into baseBitmap before the
                        // command is stored.
                        UndoableAction cmd = createUndoCommand(BaseShape.copyShape(currentAction));
                        cmd.revert();
                        history.addAction(cmd);
                        Logger.log(TAG, "push cmd to stack");
                    } else {
                        Logger.log(TAG, "currentDoodleBaseAction is empty!");
                    }
                    currentAction.reset();
                    drawing = false;
                    if (paintListener != null) {
                        paintListener.onPaintEnd();
                    }
                }

                // On the first event with two pointers, a running bounds animation is cancelled so
                // it cannot overwrite the pinch. The pinch's start distance, matrix, scale and
                // midpoint are then recorded.
                if (event.getPointerCount() >= 2 && !zooming) {
                    cancelMatrixAnimation();
                    startSpacing = TouchGestureUtils.getSpacing(event);
                    pinchStartMatrix.set(startMatrix);
                    startScale = currentScale;
                    TouchGestureUtils.computeMidPoint(startMidpoint, event);
                    zooming = true;
                }

                // When the fingers drop to one during a pinch, the image snaps back into bounds.
                if (event.getPointerCount() <= 1 && zooming) {
                    zooming = false;
                    animateToBounds(startMatrix);
                }

                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    animateToBounds(startMatrix);
                }

                invalidate();
                // Applied after any animation has started, this shows the snapshot for now; the
                // animator replaces it on its next update.
                setImageMatrix(startMatrix);
                break;
            case MotionEvent.ACTION_MOVE:
                // only moves of at least 4 pixels extend the current shape
                boolean isActualMove = Math.abs(doodleX - lastDoodleX) >= 4 ||
                        Math.abs(doodleY - lastDoodleY) >= 4;

                if (drawing && isActualMove) {
                    // The shape ends at the current sample, which becomes the last accepted one.
                    currentAction.setEnd(doodleX, doodleY);

                    lastDoodleX = doodleX;
                    lastDoodleY = doodleY;

                    // Redraw requests are throttled through ClickThrottle with a 24 ms window, but
                    // the shape's end still moves on every accepted sample.
                    if (!ClickThrottle.isRepeatedWithin(24L)) {
                        invalidate();
                    }
                }

                if (event.getPointerCount() >= 2 && zooming) {
                    // Rebuilt from pinchStartMatrix on every move, so pan and scale are measured
                    // from the pinch start instead of adding up frame by frame. The copy of the
                    // image matrix is overwritten by set.
                    startMatrix = new Matrix(getImageMatrix());
                    startMatrix.set(pinchStartMatrix);

                    PointF currentMidpoint = new PointF();
                    TouchGestureUtils.computeMidPoint(currentMidpoint, event);
                    startMatrix.postTranslate(currentMidpoint.x - startMidpoint.x, currentMidpoint.y - startMidpoint.y);

                    final float currentSpacing = TouchGestureUtils.getSpacing(event);
                    // Scaling is recomputed only when the fingers are more than 5 px apart; when
                    // they are closer, only the pan is applied.
                    if (currentSpacing > 5f) {
                        float rawScale = currentSpacing / startSpacing;
                        // Caps the zoom at 15× the fitted size. Example: startSpacing 200 and
                        // spacing 300 give 1.5; with startScale 12 that makes 18, so rawScale
                        // becomes 15 / 12 = 1.25.
                        if (startScale * rawScale > 15.0F) {
                            rawScale = 15.0F / startScale;
                        } else if (startScale * rawScale < 0.0F) {
                            rawScale = 0.0F / startScale;
                        }
                        startMatrix.postScale(rawScale, rawScale, startMidpoint.x, startMidpoint.y);

                        // The zoom relative to fit, used by setBrushSize to keep the on-screen
                        // stroke width constant.
                        currentScale = rawScale * startScale;

                        float zumingStartMidPoint[] = MatrixUtils.getCenterPoint(event.getX(0), event.getY(0), event.getX(1),
                                event.getY(1));

                        zoomPivot.set(zumingStartMidPoint[0], zumingStartMidPoint[1]);
                        setImageMatrix(startMatrix);
                    } else {
                        setImageMatrix(startMatrix);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the stroke width is recomputed for the final zoom and the
                // scale is clamped.
                setBrushSize(brushSize);

                if (currentScale > 15.0F) {
                    currentScale = 15.0F;
                } else if (currentScale < 0.0F) {
                    currentScale = 0.0F;
                }
                zooming = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Compute the matrix to fit the image in the view.
     *
     * @param out a reusable Matrix
     * @return the min Matrix to fit the image in the view
     */
    public Matrix computeFitMatrix(Matrix out) {
        // Uses a uniform scale with the image centered, the same fit that updateFitScale expresses
        // as fitScale; a drawable must be set.
        if (out == null) {
            out = new Matrix();
        } else {
            out.reset();
        }
        // 源矩形
        RectF imageRect = MatrixUtils.obtainRect(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        // 目标矩形
        RectF viewRect = MatrixUtils.obtainRect(0, 0, getWidth(), getHeight());
        // 从源矩形到目标矩形的变换矩阵，包含缩放和平移分量
        out.setRectToRect(imageRect, viewRect, Matrix.ScaleToFit.CENTER);

        // Pooled rects go back to MatrixUtils after use.
        MatrixUtils.recycleRect(viewRect);
        MatrixUtils.recycleRect(imageRect);
        return out;
    }

    /**
     * Compute the matrix which, multiplied by the base matrix, get to the tc matrix.
     *
     * @param tc   the target Matrix
     * @param base the base Matrix
     * @return the matrix which, multiplied by the base matrix, get to the tc matrix
     */
    private Matrix computeRelativeMatrix(Matrix tc, Matrix base) {
        Matrix relative = MatrixUtils.copyMatrix(tc);
        // get inverse of base Matrix
        Matrix inverseBase = MatrixUtils.obtainMatrix();
        base.invert(inverseBase);
        // preConcat gives tc × base⁻¹, so applying base and then the result reproduces tc.
        // MatrixAnimator rebuilds the image matrix the same way, by post-concatenating onto a
        // fresh fit matrix.
        relative.preConcat(inverseBase);
        MatrixUtils.recycleMatrix(inverseBase);
        return relative;
    }

    /**
     * Animate to bounds.
     *
     * @param base the start Matrix
     */
    private void animateToBounds(Matrix base) {
        Matrix current = MatrixUtils.copyMatrix(base);
        // 将Matrix中的缩放元素转换为浮点类型输出
        float[] values = MatrixUtils.getScale(current);

        // 获取静止状态下使图像适应控件的变换皆阵
        Matrix fit = MatrixUtils.obtainMatrix();
        MatrixUtils.copyMatrix(computeFitMatrix(fit));
        // The zoom and pan relative to the fitted image; its scale entry is the zoom factor
        // against fit.
        Matrix relative = MatrixUtils.copyMatrix(computeRelativeMatrix(current, fit));
        float[] relativeValues = MatrixUtils.getScale(relative);
        float vw = getWidth();
        float vh = getHeight();
        float curScale = 1f;
        boolean after;
        // scale滚过头了
        if (relativeValues[0] > 15.0F) {
            // 回到最大Scale
            curScale = 15.0F / relativeValues[0];
        }
        // scale缩过头了
        if (relativeValues[0] * curScale < 1f) {
            // 回到最小Scale
            curScale = 1f / relativeValues[0];
        }
        after = (curScale != 1f);

        // 以图像此时的位置，进行缩放
        Matrix scaled = MatrixUtils.copyMatrix(current);
        // Applies the scale correction around the last pinch midpoint to find where the image
        // would end up.
        scaled.postScale(curScale, curScale, zoomPivot.x, zoomPivot.y);

        // adjust the xy translation to fit the image in bounds
        // 将上述变换后的矩形框映射到最终视图中去
        RectF imageRect = MatrixUtils.obtainRect(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        scaled.mapRect(imageRect);
        float dx = 0f;
        float dy = 0f;
        // On each axis, an image smaller than the view is centered, and a larger one has any gap
        // at its edge closed. Example: in a view 1000 wide, an image spanning -50..700 is
        // narrower, so dx = 500 - 325 = 175; an image spanning 40..1540 gets dx = -40.
        if (imageRect.right - imageRect.left < vw) {
            // center horizontally
            dx = vw / 2f - (imageRect.right + imageRect.left) / 2f;
        } else if (imageRect.left > 0f) {
            // align left edge to view left boundary
            dx = -imageRect.left;
        } else if (imageRect.right < vw) {
            // align right edge to view right boundary
            dx = vw - imageRect.right;
        }

        if (imageRect.bottom - imageRect.top < vh) {
            // center vertically
            dy = vh / 2f - (imageRect.bottom + imageRect.top) / 2f;
        } else if (imageRect.top > 0f) {
            // align top edge to view top boundary
            dy = -imageRect.top;
        } else if (imageRect.bottom < vh) {
            // align bottom edge to view bottom boundary
            dy = vh - imageRect.bottom;
        }
        // No animation starts when neither scale nor position needs correcting.
        after = after || (dx != 0f || dy != 0f);

        if (after) {
            // The target applies the same corrections to the relative matrix, so the animation
            // moves between two matrices that are both relative to fit.
            Matrix relativeTarget = MatrixUtils.copyMatrix(relative);
            relativeTarget.postScale(curScale, curScale, zoomPivot.x, zoomPivot.y);
            relativeTarget.postTranslate(dx, dy);

            cancelMatrixAnimation();
            matrixAnimator = new MatrixAnimator(relative, relativeTarget);
            matrixAnimator.start();
            // The animator copied the values in its constructor, so the target matrix can go back
            // to the pool.
            MatrixUtils.recycleMatrix(relativeTarget);
        }

        MatrixUtils.recycleRect(imageRect);
        MatrixUtils.recycleMatrix(scaled);
        MatrixUtils.recycleMatrix(current);
    }

    private void cancelMatrixAnimation() {
        if (matrixAnimator != null) {
            matrixAnimator.cancel();
            matrixAnimator = null;
        }
    }

    /**
     * Divides by both the fit and zoom factors, so once the image matrix scales by fitScale ×
     * currentScale, the stroke shows size pixels wide. Example: size 15, fitScale 0.5 and
     * currentScale 2 give a width of 15 bitmap pixels.
     */
    private void setBrushSize(float size) {
        brushSize = size;
        cursorRadius = size * 1.25f;

        if (doodlePaint != null) {
            float adjustedStrokeWidth = size / fitScale / currentScale;
            doodlePaint.setStrokeWidth(adjustedStrokeWidth);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // If effectHidden, don't need to draw extra contents like doodle or cursor

        imageBounds[0] = 0f;
        imageBounds[1] = 0f;
        imageBounds[2] = getWidth();
        imageBounds[3] = getHeight();
        getImageMatrix().mapPoints(imageBounds);

        if (effectHidden) {
            return;
        }

        canvas.save();

        if (doodleBitmap != null && touchActive) {
            // Rebuilds doodleBitmap each frame from the committed strokes plus the shape in
            // progress, so the shape only becomes permanent when ActionCommand.revert runs.
            doodleCanvas.drawBitmap(baseBitmap, 0, 0, null);
            currentAction.draw(doodleCanvas);

            // Drawn through the image matrix so the doodles follow zoom and pan over the image
            // that super drew.
            canvas.drawBitmap(doodleBitmap, getImageMatrix(), null);

            if (drawing) {
                // The cursor uses the raw touch position, so it stays under the finger in screen
                // space.
                canvas.drawCircle(touchX, touchY, cursorRadius / 2, cursorPaint);
            }
        }

        canvas.restore();
    }

    public boolean canUndo() {
        return history.canUndo();
    }

    public boolean canRedo() {
        return history.canRedo();
    }

    public void undo() {
        if (history.canUndo()) {
            Logger.log(TAG, "undo!");
            history.undo();
        }
    }

    public void redo() {
        if (history.canRedo()) {
            Logger.log(TAG, "redo!");
            history.redo();
            invalidate();
        }
    }

    public void setEffectHidden(boolean effectHidden) {
        this.effectHidden = effectHidden;
        invalidate();
    }

    @Override
    public void beforeAction() {
        Logger.log(TAG, "preUndo!");
        // clear image bitmap
        undoCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        undoCanvas.drawBitmap(sourceBitmap, 0, 0, bitmapPaint);
    }

    @Override
    public void afterAction() {
        Logger.log(TAG, "postUndo!");
        // Drops the in-progress shape so onDraw shows only baseBitmap.
        currentAction.reset();
        invalidate();
        if (paintListener != null) {
            paintListener.onUndo();
        }
    }

    public interface PaintListener {
        void onPaintStart();

        void onPaintEnd();

        void onUndo();

        void onRedo();
    }

    /**
     * Its revert commits the shape: doodleBitmap is cleared, filled from baseBitmap and drawn on,
     * then copied back into baseBitmap.
     */
    class ActionCommand implements UndoableAction {

        private BaseShape action;

        ActionCommand(BaseShape action) {
            this.action = action;
        }

        @Override
        public boolean isUndoable() {
            return false;
        }

        @Override
        public void execute() {
        }

        @Override
        public void revert() {
            // Clearing first keeps transparent pixels from holding an earlier shape.
            doodleCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            doodleCanvas.drawBitmap(baseBitmap, 0, 0, null);
            action.draw(doodleCanvas);

            undoCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            undoCanvas.drawBitmap(doodleBitmap, 0, 0, bitmapPaint);

            if (paintListener != null) {
                // Fires on every revert, including the first commit from the touch handler.
                paintListener.onRedo();
            }
        }
    }

    /**
     * Interpolates the nine matrix entries linearly from start to end over the duration (200 ms by
     * default), composing each step with a freshly computed fit matrix.
     */
    class MatrixAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

        private float[] startValues = new float[9];
        private float[] endValues = new float[9];
        private float[] currentValues = new float[9];

        MatrixAnimator(Matrix start, Matrix end, long millis) {
            setFloatValues(0f, 1f);
            setDuration(millis);
            addUpdateListener(this);

            start.getValues(startValues);
            end.getValues(endValues);
        }

        MatrixAnimator(Matrix start, Matrix end) {
            this(start, end, 200);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float t = (float) animation.getAnimatedValue();

            for (int i = 0; i < 9; i++) {
                // Example: a scale entry going from 2 to 1 is 1.5 at t = 0.5.
                currentValues[i] = (endValues[i] - startValues[i]) * t + startValues[i];
            }
            Matrix updated = MatrixUtils.obtainMatrix();
            updated.setValues(currentValues);

            Matrix fitted = MatrixUtils.obtainMatrix();
            computeFitMatrix(fitted);
            fitted.postConcat(updated);

            setImageMatrix(fitted);
            float[] fittedValues = new float[9];
            getImageMatrix().getValues(fittedValues);
            // The composed matrix's scale entry divided by fitScale gives the zoom against fit,
            // and copying it to startScale makes the next pinch start from the animated zoom.
            // Example: an entry of 0.54 with fitScale 0.27 gives 2.
            currentScale = fittedValues[0] / fitScale;
            startScale = currentScale;
            invalidate();
        }
    }
}
