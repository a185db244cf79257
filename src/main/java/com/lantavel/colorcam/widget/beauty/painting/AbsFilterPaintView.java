/*
 * Lets the user paint a colour blend effect onto a photo by finger, with pinch zoom, a magnifier
 * loupe and undo/redo. setImage halves the photo into sourceBitmap, makes two mutable copies and
 * starts a background BlendTask that builds resultBitmap with the chosen blend filter. baseBitmap
 * holds committed strokes, and maskBitmap is rebuilt each frame from baseBitmap plus the live
 * path. onDraw draws resultBitmap through the image matrix and cuts it away with the mask using
 * DST_OUT, so the effect shows only where strokes have cleared the mask. Touches build the path in
 * bitmap pixels, pass finished strokes to the subclass and the UndoManager, and drive a zoom
 * matrix that animateToFit springs back into bounds.
 */
package com.lantavel.colorcam.widget.beauty.painting;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lantavel.colorcam.widget.ZoomImageView;
import com.priledor.style.picscollage.AppContextHolder;
import com.priledor.style.picscollage.AppResources;
import com.priledor.style.picscollage.BlendMode;
import com.priledor.style.picscollage.ColorBlendFilter;
import com.priledor.style.picscollage.DarkenBlendFilter;
import com.priledor.style.picscollage.EffectChain;
import com.priledor.style.picscollage.HairFilter;
import com.priledor.style.picscollage.HueBlendFilter;
import com.priledor.style.picscollage.ImageBlender;
import com.priledor.style.picscollage.LightenBlendFilter;
import com.priledor.style.picscollage.LuminosityBlendFilter;
import com.priledor.style.picscollage.MultiplyBlendFilter;
import com.priledor.style.picscollage.NormalBlendFilter;
import com.priledor.style.picscollage.OverlayBlendFilter;
import com.priledor.style.picscollage.OverlayFilter;
import com.priledor.style.picscollage.Effect;
import com.priledor.style.picscollage.ScreenUtils;
import com.priledor.style.picscollage.SoftLightBlendFilter;
import com.priledor.style.picscollage.TouchGestureUtils;
import com.priledor.style.picscollage.UndoManager;
import com.priledor.style.picscollage.UndoableAction;

public abstract class AbsFilterPaintView extends AppCompatImageView implements UndoManager.ActionListener {
    private static final float lineWidth = ScreenUtils.dpToPx(2);
    private float brushSize;
    protected float minBrushSize = ScreenUtils.dpToPx(3);
    protected float maxBrushSize = ScreenUtils.dpToPx(24);
    /**
     * Zoom relative to the fitted size: 1 means the image exactly fits the view, and it is kept
     * within the zoom ratio limits.
     */
    private float currentScale = 1.0f;
    //对于需要缩放的手势变量
    private PointF zoomCenter = new PointF();
    /**
     * 对于双指缩放
     */
    private float startSpan = 0.0f;
    private PointF pivot = new PointF();
    private Matrix savedMatrix = new Matrix();
    /**
     * Value of currentScale when the current pinch began; each pinch scale is multiplied onto it.
     */
    private float startScale = 1.0f;
    /**
     * True between a second finger going down and the pinch ending; it selects which branch of
     * onTouchEvent handles a move.
     */
    private boolean zooming = false;
    private UndoManager history = new UndoManager();

    /**
     * Zoom limits relative to the fitted size: a pinch is clamped so startScale times the pinch
     * factor stays within them.
     */
    private static final float maxZoomRatio = 15.0f;
    private static final float minZoomRatio = 0.0f;

    public AbsFilterPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps a drawing cache of the view's rendered content.
        this.setDrawingCacheEnabled(true);
    }

    public AbsFilterPaintView(Context context) {
        this(context, null);
    }

    public enum PaintMode {DRAW, ERASE}

    public void setOnPaintListener(PaintListener listener) {
        this.paintListener = listener;
    }

    public PaintListener getOnPaintListener() {
        return this.paintListener;
    }

    private RectF imageRect = new RectF();

    protected Bitmap sourceBitmap;
    protected Bitmap originalBitmap;

    private boolean hasBitmap = false;
    private Bitmap resultBitmap;
    protected Paint bitmapPaint;
    private Paint eraserPaint;
    protected Bitmap baseBitmap, maskBitmap;
    protected Canvas paintCanvas, maskCanvas;
    private Paint brushPaint, cursorPaint, borderPaint;
    private boolean needsMoveTo;
    protected Path path;
    private float cursorRadius;

    private int inputColor;
    private BlendMode blendMode;
    private boolean hasResult = false;
    private boolean resultReady = false;
    private boolean effectHidden = false;
    private boolean touched = false;


    private PointF lastPoint = new PointF();

    /**
     * Set-up entry point; brush, mask and canvas fields are all null until this runs, so touches
     * are ignored before it. A 4000x3000 photo becomes a 2000x1500 sourceBitmap used for display,
     * masks and the preview blend, while renderResult later works on the full-size original.
     */
    public void setImage(Bitmap bitmap, int inputColor, BlendMode blendMode) {
        this.hasBitmap = true;
        sourceBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
        originalBitmap = bitmap;
        this.inputColor = inputColor;
        this.blendMode = blendMode;
        setImageBitmap(sourceBitmap);

        // Both copies start as opaque copies of the source, so the mask covers the whole effect
        // until strokes clear parts of it.
        maskBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        maskCanvas = new Canvas(maskBitmap);
        baseBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        paintCanvas = new Canvas(baseBitmap);

        path = new Path();
        needsMoveTo = true;
        brushSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.5f, getResources().getDisplayMetrics());
        // The cursor ring is drawn with radius cursorRadius / 2, so a 12.5dp brush shows a ring of
        // about 7.8dp radius.
        cursorRadius = brushSize * 1.25f;

        brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brushPaint.setStyle(Paint.Style.STROKE);
        // Converts the on-screen brush width into bitmap pixels; setBrushSize repeats this once
        // the layout and zoom are known.
        brushPaint.setStrokeWidth(brushSize / fitScale);
        brushPaint.setDither(true);
        brushPaint.setMaskFilter(createBlurFilter(brushSize));
        brushPaint.setColor(Color.RED);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setPathEffect(new CornerPathEffect(10));
        // In DRAW mode the stroke clears mask pixels, which reveals the effect beneath; only the
        // alpha of the red colour matters here.
        brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);

        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_OUT removes destination pixels wherever the mask is opaque, hiding the effect there.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(lineWidth);
        cursorPaint.setDither(true);
        cursorPaint.setStrokeJoin(Paint.Join.ROUND);
        cursorPaint.setColor(Color.WHITE);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(lineWidth);
        borderPaint.setDither(true);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(borderWidth);

        // hasResult lets onDraw show the effect, and resultReady lets touches paint; both wait for
        // the BlendTask result.
        hasResult = false;
        resultReady = false;

        new BlendTask(sourceBitmap, inputColor, blendMode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        history.setActionListener(this);
        // Posted so the fit scale is computed after the view has been measured and has a real
        // width and height.
        post(new Runnable() {
            @Override
            public void run() {
                updateLayout();
            }
        });
    }
    /**
     * Starts a new blend of the same sourceBitmap. resultReady drops so painting pauses, but
     * hasResult stays true, so the previous resultBitmap keeps drawing until the new one arrives.
     */
    public void applyInputColor(int inputColor, BlendMode blendMode) {
        this.inputColor = inputColor;
        this.blendMode = blendMode;
        resultReady = false;

        new BlendTask(sourceBitmap, inputColor, blendMode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public int getInputColor() {
        return inputColor;
    }

    public boolean isPainting() {
        return painting;
    }

    /**
     * Repeats the screen compositing at full resolution. The original is filtered, the half-size
     * mask is scaled up onto a temporary bitmap, and the original is drawn over it with SRC_IN, so
     * unfiltered pixels remain only where the mask is opaque. That layer is then drawn over the
     * filtered bitmap. Any error is printed, and the filtered bitmap is still returned.
     */
    public Bitmap renderResult() {
        Bitmap bitmap = ImageBlender.applyFilter(originalBitmap, createBlendFilter(blendMode, inputColor));
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            paint.setDither(true);
            paint.setFilterBitmap(true);
            // Ratio of full size to mask size; a 4000-wide original over a 2000-wide mask gives 2.
            float scale = (float) bitmap.getWidth() / baseBitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            Bitmap temp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(temp);
            tempCanvas.drawBitmap(maskBitmap, matrix, bitmapPaint);
            tempCanvas.drawBitmap(originalBitmap, 0, 0, paint);
            canvas.drawBitmap(temp, 0, 0, bitmapPaint);
            canvas.restore();
            temp.recycle();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Recomputes the fit only when the view bounds actually change.
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            updateLayout();
        }
    }

    private RectF viewRect = new RectF();
    private float fitScale = 1.0f;

    /**
     * Computes fitScale, the factor that fits the whole bitmap inside the view, and reapplies the
     * brush size with it. Example: a 540x720 bitmap in a 1080x1200 view has ratio 0.75 against
     * 0.9, so height limits and fitScale = 1200 / 720 = 1.667.
     */
    private void updateLayout() {
        viewRect.set(0, 0, getWidth(), getHeight());
        if (sourceBitmap == null) {
            fitScale = 1.0f;
        } else {
            float viewWidth = getWidth();
            float viewHeight = getHeight();
            float w = sourceBitmap.getWidth();
            float h = sourceBitmap.getHeight();
            float viewRatio = viewWidth / viewHeight;
            float bitmapRatio = w / h;
            if (bitmapRatio > viewRatio) {
                //以宽度为主
                fitScale = viewWidth / w;
            } else {
                //以高度为主
                fitScale = viewHeight / h;
            }

            // Re-runs the brush conversion because the stroke width in bitmap pixels depends on
            // fitScale.
            setBrushSize(brushSize);
            displayMatrix.setRectToRect(imageRect, viewRect, Matrix.ScaleToFit.CENTER);
        }
    }

    private boolean painting = false;
    protected PaintListener paintListener;
    /**
     * Raw screen position of the latest event, used for the cursor ring and the loupe, unlike the
     * bitmap-space x and y.
     */
    private float downY;
    private float downX;
    private PaintMode paintMode = PaintMode.DRAW;

    /**
     * Handles painting with one finger and pinch zoom with two, always consuming the event once an
     * image is set. Every path ends by applying newImageMatrix, which for non-zoom events is just
     * a copy of the current matrix.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasBitmap) {
            return false;
        }
        // setImageMatrix only takes effect in MATRIX scale type, so the view switches on the first
        // touch.
        if (getScaleType() != ImageView.ScaleType.MATRIX) {
            setScaleType(ImageView.ScaleType.MATRIX);
        }
        downX = event.getX();
        downY = event.getY();


        float x0 = event.getX();
        float y0 = event.getY();
        // Inverts the image matrix's scale and translation, read from the mapped corners that
        // onDraw stores, to get bitmap pixels. Example: view 1000x800, matrix scale 2 and offset
        // (100, 50) gives corners 100..2100; a touch at x0 = 300 gives (300 - 100) / 2000 * 1000 =
        // 100.
        float x = (x0 - imageCorners[0]) / (imageCorners[2] - imageCorners[0]) * getWidth();
        float y = (y0 - imageCorners[1]) / (imageCorners[3] - imageCorners[1]) * getHeight();

        // Until the first touch, onDraw skips drawing the effect.
        touched = true;
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        final Matrix newImageMatrix = new Matrix(getImageMatrix());

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //单指
                setBrushSize(brushSize);
                painting = true;
                path.reset();
                needsMoveTo = true;
                // lastTouchX and lastTouchY follow the path as it grows, while lastPoint keeps the
                // stroke's starting point for PaintStroke.
                lastTouchX = x;
                lastTouchY = y;
                lastPoint.x = x;
                lastPoint.y = y;
                invalidate();
                if (paintListener != null) {
                    paintListener.onPaintStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //单指滑动
                if (resultReady && painting) {
                    float dx = Math.abs(x - lastTouchX);
                    float dy = Math.abs(y - lastTouchY);
                    // Ignores jitter under 4 bitmap pixels on both axes. Each accepted point adds
                    // a quadratic curve through the previous point to the midpoint, which smooths
                    // the line.
                    if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                        if (needsMoveTo) {
                            path.moveTo(x, y);
                        }
                        path.quadTo(lastTouchX, lastTouchY, (lastTouchX + x) / 2, (lastTouchY + y) / 2);
                        lastTouchX = x;
                        lastTouchY = y;
                        needsMoveTo = false;
                        invalidate();
                    }
                }
                //双指缩放-进行中
                if (event.getPointerCount() >= 2 && zooming) {
                    // Each move rebuilds the matrix from the one saved when the pinch started, so
                    // errors do not pile up. It follows the midpoint's drift, then scales around
                    // the starting midpoint.
                    newImageMatrix.set(savedMatrix);
                    PointF midPoint = new PointF();
                    TouchGestureUtils.computeMidPoint(midPoint, event);
                    newImageMatrix.postTranslate(midPoint.x - pivot.x, midPoint.y - pivot.y);
                    float span = TouchGestureUtils.getSpacing(event);
                    // Skips scaling when the fingers are nearly together, keeping span / startSpan
                    // away from tiny spans.
                    if (span > 5.0f) {
                        float scale = span / startSpan;
                        // Clamps the total zoom. Example: startScale 2 and a pinch factor of 10
                        // gives 20, above 15, so the factor becomes 7.5.
                        if (startScale * scale > maxZoomRatio) {
                            scale = maxZoomRatio / startScale;
                        } else if (startScale * scale < minZoomRatio) {
                            scale = minZoomRatio / startScale;
                        }
                        newImageMatrix.postScale(scale, scale, pivot.x, pivot.y);
                        currentScale = scale * startScale;
                        float[] center = ZoomImageView.MatrixUtils.getMidPoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                        zoomCenter.set(center[0], center[1]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A second finger landing ends any stroke in progress, so a pinch never leaves stray
            // paint.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (painting) {
                    if (resultReady && !path.isEmpty() && !needsMoveTo) {
                        // The path and paint are copied because this view resets its path and
                        // changes brushPaint after this point.
                        PaintStroke stroke = new PaintStroke(new Path(path), new Paint(brushPaint), new PointF(lastPoint.x, lastPoint.y));
                        UndoableAction strokeAction = createStroke(stroke);
                        // The new action's revert runs before it is recorded in history.
                        strokeAction.revert();
                        history.addAction(strokeAction);
                    }
                    path.reset();
                    needsMoveTo = true;
                    painting = false;

                    if (paintListener != null) {
                        paintListener.onPaintEnd();
                    }
                }
                //双指缩放
                if (event.getPointerCount() >= 2 && !zooming) {
                    startSpan = TouchGestureUtils.getSpacing(event);
                    savedMatrix.set(newImageMatrix);
                    startScale = currentScale;
                    TouchGestureUtils.computeMidPoint(pivot, event);
                    zooming = true;
                }
                //双指缩放-结束
                if (event.getPointerCount() <= 1 && zooming) {
                    zooming = false;
                    onZoomEnd();
                    animateToFit(newImageMatrix);
                }
                // Lifting the last finger always springs the image back into bounds, even without
                // a pinch.
                if (action == MotionEvent.ACTION_UP) {
                    animateToFit(newImageMatrix);
                }

                invalidate();
                break;
            // Brush width is rescaled here because the zoom level may have changed during the
            // pinch.
            case MotionEvent.ACTION_POINTER_UP:
                setBrushSize(brushSize);
                if (currentScale > maxZoomRatio) {
                    currentScale = maxZoomRatio;
                } else if (currentScale < minZoomRatio) {
                    currentScale = minZoomRatio;
                }
                zooming = false;
                break;
            default:
                break;
        }
        setImageMatrix(newImageMatrix);

        return true;
    }

    private float lastTouchX, lastTouchY;
    private static final float TOUCH_TOLERANCE = 4;

    protected abstract UndoableAction createStroke(PaintStroke stroke);

    /**
     * Builds the matrix that centres the drawable inside the view at fit size, reusing the passed
     * matrix when one is given.
     */
    public Matrix getFitMatrix(Matrix result) {
        if (result == null) {
            result = new Matrix();
        } else {
            result.reset();
        }

        RectF srcRect = ZoomImageView.MatrixUtils.obtainRect(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        RectF dstRect = ZoomImageView.MatrixUtils.obtainRect(0, 0, getWidth(), getHeight());
        result.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER);
        ZoomImageView.MatrixUtils.recycleRect(dstRect);
        ZoomImageView.MatrixUtils.recycleRect(srcRect);
        return result;
    }

    /**
     * Returns source × inverse(fit): the current matrix expressed relative to the fitted position,
     * so identity means exactly fitted. MatrixAnimator later re-applies the fit matrix on top of
     * it.
     */
    private Matrix toLocalMatrix(Matrix source, Matrix fitMatrix) {
        Matrix result = ZoomImageView.MatrixUtils.copyMatrix(source);
        Matrix inverseFitMatrix = ZoomImageView.MatrixUtils.obtainMatrix();
        fitMatrix.invert(inverseFitMatrix);
        result.preConcat(inverseFitMatrix);
        ZoomImageView.MatrixUtils.recycleMatrix(inverseFitMatrix);
        return result;
    }

    //缩放结束后将图片回弹到合适的比例和位置
    private void animateToFit(Matrix matrix) {
        // Computes a corrected local matrix and animates to it only when a correction is needed.
        // targetScale is the zoom relative to fit. Above 15 it shrinks to 15, and below 1 it grows
        // to 1. Example: targetScale 0.6 gives finalScale 1 / 0.6 ≈ 1.667, scaled about the last
        // pinch midpoint.
        boolean isScaleSmaller = false, isTranslateNeeded = false;
        Matrix currentMatrix = ZoomImageView.MatrixUtils.copyMatrix(matrix);
        float[] currentValues = ZoomImageView.MatrixUtils.getValues(currentMatrix);
        float currentScale = currentValues[Matrix.MSCALE_X];
        Matrix minimumMatrix = ZoomImageView.MatrixUtils.obtainMatrix();
        ZoomImageView.MatrixUtils.copyMatrix(getFitMatrix(minimumMatrix));
        Matrix scaledTargetMatrix = ZoomImageView.MatrixUtils.copyMatrix(toLocalMatrix(currentMatrix, minimumMatrix));
        float[] scaledTargetMatrixValues = ZoomImageView.MatrixUtils.getValues(scaledTargetMatrix);
        float targetScale = scaledTargetMatrixValues[Matrix.MSCALE_X];

        float viewWidth = getWidth();
        float viewHeight = getHeight();


        float finalScale = 1;
        if (targetScale > maxZoomRatio) {
            finalScale = maxZoomRatio / targetScale;
        }
        if (targetScale * finalScale < 1.0f) {
            finalScale = 1.0f / targetScale;
        }

        if (finalScale != 1.0f) {
            isScaleSmaller = true;
        }


        Matrix finalTargetMatrix = ZoomImageView.MatrixUtils.copyMatrix(currentMatrix);
        finalTargetMatrix.postScale(finalScale, finalScale, zoomCenter.x, zoomCenter.y);


        // Maps the drawable bounds through the corrected matrix to see where the image would sit
        // on screen.
        RectF imageRectF = ZoomImageView.MatrixUtils.obtainRect(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        finalTargetMatrix.mapRect(imageRectF);

        float transX = 0;
        // An image narrower than the view is centred; a wider one is pulled so no gap shows at an
        // edge. Example: view 1000, image 50..850 gives 500 - 450 = 50; image -900..1100 gives 0
        // because both edges are covered.
        if (imageRectF.right - imageRectF.left < viewWidth) {
            transX = viewWidth / 2 - (imageRectF.right + imageRectF.left) / 2;
        } else if (imageRectF.left > 0) {
            transX = -imageRectF.left;
        } else if (imageRectF.right < viewWidth) {
            transX = viewWidth - imageRectF.right;
        }
        float transY = 0;
        if (imageRectF.bottom - imageRectF.top < viewHeight) {
            transY = viewHeight / 2 - (imageRectF.bottom + imageRectF.top) / 2;
        } else if (imageRectF.top > 0) {
            transY = -imageRectF.top;
        } else if (imageRectF.bottom < viewHeight) {
            transY = viewHeight - imageRectF.bottom;
        }
        if (transX != 0 || transY != 0) {
            isTranslateNeeded = true;
        }
        if (isScaleSmaller || isTranslateNeeded) {
            // Applies the same scale and shift to the local matrix, which is equivalent to
            // applying them in view space because the fit matrix is applied underneath.
            Matrix finalTargetMatrixAfterTranslation = ZoomImageView.MatrixUtils.copyMatrix(scaledTargetMatrix);

            finalTargetMatrixAfterTranslation.postScale(finalScale, finalScale, zoomCenter.x, zoomCenter.y);
            finalTargetMatrixAfterTranslation.postTranslate(transX, transY);

            // Stops any running spring so two animators never write the matrix at once.
            cancelAnimation();

            animator = new MatrixAnimator(scaledTargetMatrix, finalTargetMatrixAfterTranslation);
            animator.start();

            ZoomImageView.MatrixUtils.recycleMatrix(finalTargetMatrixAfterTranslation);
        }

        ZoomImageView.MatrixUtils.recycleRect(imageRectF);
        ZoomImageView.MatrixUtils.recycleMatrix(finalTargetMatrix);
        ZoomImageView.MatrixUtils.recycleMatrix(currentMatrix);
    }

    private void onZoomEnd() {
        //缩放结束，暂无处理

    }

    private MatrixAnimator animator;

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }


    public PaintMode getPaintMode() {
        return paintMode;
    }

    private int loupeGap = ScreenUtils.dpToPx(40);

    /**
     * Switching modes first copies the current mask into baseBitmap, so strokes made in the old
     * mode stay when the brush changes behaviour. In ERASE mode the brush paints opaque pixels
     * onto the mask, which hides the effect again.
     */
    public void setPaintMode(PaintMode paintMode) {
        if (paintMode != this.paintMode) {
            this.paintMode = paintMode;
            if (maskBitmap != null) {
                paintCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                paintCanvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
                path.reset();
                needsMoveTo = true;

                if (paintMode == PaintMode.DRAW) {
                    brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                } else {
                    brushPaint.setXfermode(null);
                }
            }
        }
    }

    /**
     * Maps a 0..1 progress value linearly between the size limits; 0.5 gives 3dp + 21dp × 0.5 =
     * 13.5dp.
     */
    public void setBrushSizeProgress(float progress) {
        setBrushSize(minBrushSize + (maxBrushSize - minBrushSize) * progress);
    }

    /**
     * Takes a size in screen pixels and divides it by both fitScale and currentScale to get bitmap
     * pixels. Example: 24px with fitScale 2 and zoom 1.5 gives 8px. The blur gets the same
     * converted size.
     */
    private void setBrushSize(float scaledize) {
        brushSize = scaledize;
        cursorRadius = scaledize * 1.25f;
        if (brushPaint != null) {
            float scaledSize = scaledize / fitScale / currentScale;
            brushPaint.setStrokeWidth(scaledSize);
            brushPaint.setMaskFilter(createBlurFilter(scaledSize));
        }
    }

    /**
     * Returns no mask filter here, so strokes have hard edges unless a subclass overrides this.
     */
    protected MaskFilter createBlurFilter(float radius) {
        return null;
    }

    private RectF brushRect = new RectF();
    private RectF loupeRect = new RectF();
    private Rect sourceRect = new Rect();

    /**
     * The image itself comes from super.onDraw; the effect is drawn on top of it in an offscreen
     * layer.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stores the view rectangle mapped by the image matrix on every frame; onTouchEvent reads
        // these corners to convert touches.
        imageCorners[0] = imageCorners[1] = 0;
        imageCorners[2] = getWidth();
        imageCorners[3] = getHeight();

        getImageMatrix().mapPoints(imageCorners);
        if (!hasResult || effectHidden) {
            return;
        }

        // The layer keeps DST_OUT limited to resultBitmap, so the mask does not punch holes in the
        // photo drawn beneath.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        if (maskBitmap != null && touched) {
            // The mask is rebuilt each frame from committed strokes plus the live path, so an
            // unfinished stroke shows without changing baseBitmap.
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            maskCanvas.drawBitmap(baseBitmap, 0, 0, null);
            if (!path.isEmpty()) {
                maskCanvas.drawPath(path, brushPaint);
            }

            canvas.drawBitmap(resultBitmap, getImageMatrix(), bitmapPaint);
            canvas.drawBitmap(maskBitmap, getImageMatrix(), eraserPaint);
            //画手指的圆
            if (painting && resultReady) {
                canvas.drawCircle(downX, downY, cursorRadius / 2, cursorPaint);
            }
        }
        canvas.restoreToCount(saveCount);
        //边缘观察器
        if (painting && resultReady)
            drawLoupe(canvas, downX, downY);

    }

    /**
     * Draws a magnifier of the area under the finger. The loupe normally sits loupeGap above the
     * finger and is held inside the view with margins. If it would pass the top, it moves to the
     * top corner on the side opposite the finger; for example, finger y 100, size 280, gap 120
     * gives top -300.
     */
    private void drawLoupe(Canvas canvas, float x, float y) {
        //画边缘观察器
        //刷子圆点区域
        brushRect.set(x - loupeSize / 2.3f, y - loupeSize / 2.3f, x + loupeSize / 2.3f, y + loupeSize / 2.3f);
        //如果上面不够
        float left = x - loupeSize / 2;
        float top = y - loupeSize - loupeGap;
        if (top < 0) {
            if (x < getWidth() / 2) {
                //右上边
                loupeRect.set(getWidth() - loupeMargin - loupeSize, loupeMargin,
                        getWidth() - loupeMargin, loupeMargin + loupeSize);
            } else {
                //左上角
                loupeRect.set(loupeMargin, loupeMargin, loupeMargin + loupeSize, loupeMargin + loupeSize);
            }
        } else {
            if (left < 0) {
                if (top + loupeSize > getHeight()) {
                    //左下
                    loupeRect.set(loupeMargin, getHeight() - loupeSize, loupeMargin + loupeSize, getHeight());

                } else {
                    //正常 左边
                    loupeRect.set(loupeMargin, top, loupeMargin + loupeSize, top + loupeSize);

                }
            } else {
                if (left + loupeSize > getWidth()) {
                    if (top + loupeSize > getHeight()) {
                        //最右 最下
                        loupeRect.set(getWidth() - loupeMargin - loupeSize, getHeight() - loupeSize, getWidth() - loupeMargin, getHeight());

                    } else {
                        //最右 正常
                        loupeRect.set(getWidth() - loupeMargin - loupeSize, top, getWidth() - loupeMargin, top + loupeSize);

                    }
                } else {
                    if (top + loupeSize > getHeight()) {
                        //中间 最下
                        loupeRect.set(left, getHeight() - loupeSize, left + loupeSize, getHeight());
                    } else {
                        //中间 正常
                        loupeRect.set(left, top, left + loupeSize, top + loupeSize);
                    }
                }
            }

        }
        // Screen bounds of the displayed bitmap; the sampled square is shifted to stay inside them
        // so the loupe never shows empty space.
        displayRect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        getImageMatrix().mapRect(displayRect);

        float transferX = 0;
        float transferY = 0;
        if (brushRect.left < displayRect.left) {
            transferX = displayRect.left - brushRect.left;
        } else if (brushRect.right > displayRect.right) {
            transferX = displayRect.right - brushRect.right;
        }

        if (brushRect.top < displayRect.top) {
            transferY = displayRect.top - brushRect.top;
        } else if (brushRect.bottom > displayRect.bottom) {
            transferY = displayRect.bottom - brushRect.bottom;
        }

        brushRect.offset(-displayRect.left, -displayRect.top);
        brushRect.offset(transferX, transferY);

        // Converts screen offsets within the image into bitmap pixels. Example: a 1000-wide bitmap
        // shown 2000 wide gives s = 0.5.
        float s = sourceBitmap.getWidth() / displayRect.width();
        sourceRect.set((int) (brushRect.left * s), (int) (brushRect.top * s),
                (int) (brushRect.right * s), (int) (brushRect.bottom * s));

        // Draws the unfiltered source first, then the masked effect in a layer clipped to the
        // loupe, so the loupe matches the main view.
        canvas.drawBitmap(sourceBitmap, sourceRect, loupeRect, bitmapPaint);
        canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.clipRect(loupeRect.left, loupeRect.top, loupeRect.right, loupeRect.bottom);
        canvas.drawBitmap(resultBitmap, sourceRect, loupeRect, bitmapPaint);
        canvas.drawBitmap(maskBitmap, sourceRect, loupeRect, eraserPaint);
        // The ring is moved opposite to any edge shift so it still marks the finger's point in the
        // magnified image.
        canvas.drawCircle(loupeRect.centerX() - transferX, loupeRect.centerY() - transferY, cursorRadius * 1.2f / 2, cursorPaint);
        canvas.restore();

        //loupe border
        loupeRect.inset(-borderWidth / 2, -borderWidth / 2);
        canvas.drawRoundRect(loupeRect, cornerRadius, cornerRadius, borderPaint);
        loupeRect.inset(borderWidth / 2, borderWidth / 2);


    }

    /**
     * The loupe is a square about a quarter of the screen width.
     */
    private int loupeSize = (int) (ScreenUtils.getScreenWidth() * 0.26);
    private int borderWidth = ScreenUtils.dpToPx(2);
    private int cornerRadius = (int) AppContextHolder.getContext().getResources().getDimension(AppResources.Dimens.preview_window_corner_radius);
    private int loupeMargin = ScreenUtils.dpToPx(5);

    /**
     * Runs the blend filter off the main thread. It captures the source, colour and mode it was
     * started with, because tasks can finish out of order and later values may differ.
     */
    class BlendTask extends AsyncTask<Void, Void, Bitmap> {

        private Bitmap source;
        private int inputColor;
        private BlendMode blendMode;

        public BlendTask(Bitmap bitmap, int inputColor, BlendMode blendMode) {
            this.source = bitmap;
            this.inputColor = inputColor;
            this.blendMode = blendMode;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // Reads only the values captured at construction; createBlendFilter is static and uses
            // no view state.
            return ImageBlender.applyFilter(source, createBlendFilter(blendMode, inputColor));
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Drops the result when the image, colour or mode changed after the task started.
            if (source != sourceBitmap || inputColor != AbsFilterPaintView.this.inputColor
                    || blendMode != AbsFilterPaintView.this.blendMode) {
                return;
            }
            // Runs on the main thread. Only the task matching the current image, colour and mode
            // sets resultBitmap, and hasResult lets onDraw start drawing the effect.
            resultBitmap = result;
            hasResult = true;
            resultReady = true;
            invalidate();
        }
    }

    /**
     * Turns the ARGB colour into four 0..1 channel values and builds the filter for the mode.
     * Example: Color.rgb(255, 128, 0) gives {1.0, 0.502, 0.0, 1.0}. Hair chains the hair filter
     * with a soft-light blend, and any mode not listed returns null.
     */
    private static Effect createBlendFilter(BlendMode blendMode, int color) {
        float[] rgba = new float[]{
                Color.red(color) / 255f,
                Color.green(color) / 255f,
                Color.blue(color) / 255f,
                Color.alpha(color) / 255f,
        };
        Effect filter = null;
        switch (blendMode) {
            case Hair:
                EffectChain group = new EffectChain();
                group.addFilter(new HairFilter());
                group.addFilter(new SoftLightBlendFilter(rgba));
                filter = group;
                break;
            case Darken:
                filter = new DarkenBlendFilter(rgba);
                break;
            case Hue:
                filter = new HueBlendFilter(rgba);
                break;
            case Lighten:
                filter = new LightenBlendFilter(rgba);
                break;
            case Luminosity:
                filter = new LuminosityBlendFilter(rgba);
                break;
            case Normal:
                filter = new NormalBlendFilter(rgba);
                break;
            case Color:
                filter = new ColorBlendFilter(rgba);
                break;
            case Multiply:
                filter = new MultiplyBlendFilter(rgba);
                break;
            case SoftLight:
                filter = new SoftLightBlendFilter(rgba);
                break;
            case Overlay:
                filter = new OverlayFilter(rgba);
                break;
            case ColorBurn:
                filter = new OverlayBlendFilter(rgba);
                break;
        }
        return filter;
    }

    public boolean canUndo() {
        return history.canUndo();
    }

    public boolean canRedo() {
        return history.canRedo();
    }

    /**
     * Does nothing before setImage or when the history has nothing to undo.
     */
    public void undo() {
        if (maskBitmap == null || !history.canUndo()) {
            return;
        }
        history.undo();
    }

    public void redo() {
        if (maskBitmap == null || !history.canRedo()) {
            return;
        }
        history.redo();
    }

    @Override
    public void beforeAction() {
        paintCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        paintCanvas.drawBitmap(sourceBitmap, 0, 0, bitmapPaint);
    }

    @Override
    public void afterAction() {
        path.reset();
        needsMoveTo = true;
        invalidate();
        if (paintListener != null) {
            paintListener.onPaintReset();
        }
    }

    public void setEffectHidden(boolean hidden) {
        this.effectHidden = hidden;
        invalidate();
    }

    public interface PaintListener {
        void onPaintStart();

        void onPaintEnd();

        void onPaintReset();

        void onPaintUpdate();
    }

    private RectF displayRect = new RectF();

    /**
     * Set by updateLayout from imageRect and viewRect.
     */
    private Matrix displayMatrix = new Matrix();
    /**
     * Holds two points, left-top then right-bottom: the view rectangle after mapping through the
     * image matrix, filled by onDraw.
     */
    private float[] imageCorners = new float[4];

    //在两个矩阵之间插值的回弹动画
    class MatrixAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {
        private float[] fromValues = new float[9];
        private float[] toValues = new float[9];
        private float[] currentValues = new float[9];

        /**
         * Interpolates the nine matrix values linearly from 0 to 1. The default duration is 200ms.
         * The matrices are local ones, relative to the fit matrix.
         */
        public MatrixAnimator(Matrix from, Matrix to, long duration) {
            setFloatValues(0, 1f);
            setDuration(duration);
            addUpdateListener(this);
            from.getValues(fromValues);
            to.getValues(toValues);
        }

        public MatrixAnimator(Matrix from, Matrix to) {
            this(from, to, 200);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float fraction = (Float) animation.getAnimatedValue();
            for (int i = 0; i < 9; i++) {
                currentValues[i] = fromValues[i] + (toValues[i] - fromValues[i]) * fraction;
            }
            // Puts the fit matrix back under the interpolated local matrix so the result is a full
            // image matrix.
            Matrix current = ZoomImageView.MatrixUtils.obtainMatrix();
            current.setValues(currentValues);
            Matrix imageMatrix = ZoomImageView.MatrixUtils.obtainMatrix();
            getFitMatrix(imageMatrix);
            imageMatrix.postConcat(current);
            setImageMatrix(imageMatrix);
            float[] values = new float[9];
            getImageMatrix().getValues(values);
            float scale = values[Matrix.MSCALE_X];
            // Keeps the zoom fields in step with the animated scale, so the next pinch or brush
            // resize starts from what is on screen.
            currentScale = scale / fitScale;
            startScale = currentScale;
            invalidate();
        }
    }

    /**
     * One finished stroke: its own copies of the path and brush paint, plus the touch point where
     * it began, all in bitmap pixels.
     */
    public static class PaintStroke {
        public Path path;
        public Paint paint;
        public PointF origin;

        PaintStroke(Path path, Paint paint, PointF origin) {
            this.path = path;
            this.paint = paint;
            this.origin = origin;
        }
    }

}
