/*
 * Lets the user enlarge a circular area of the photo. SwellCoverView draws a movable, resizable
 * circle over the zoom view, and the seek bar sets how strong the enlargement is. Dragging inside
 * the circle moves it and dragging its icon resizes it. Each scroll turns the circle center and
 * radius into ratios of the displayed image and hands them to onSwellChange, which stores them,
 * resets the seek bar and sets firstChange. The next seek bar change then adds a new swell to
 * SwellFilter before updating it; undo and redo also reset the seek bar and firstChange.
 */
package com.priledor.style.picscollage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.colorcam.widget.CustomSeekBar;

/**
 * 放大效果
 */
public class SwellController extends EditMenuPage implements CustomSeekBar.OnProgressChangedListener {
    /**
     * When true, the next seek bar change calls addSwell before updateSwell. It is set again after
     * every circle move or resize, undo and redo, and cleared after that first add.
     */
    private boolean firstChange = true;
    private CustomSeekBar seekBar;

    private SwellFilter swellFilter;
    private SwellCoverView coverView;
    /**
     * Circle center as ratios of the displayed image, starting at (0.5, 0.5), the middle.
     */
    private PointF center;
    /**
     * Circle radius divided by the displayed image width, as computed by getSwellRatio and
     * onScroll.
     */
    private float lastRadiusRatio = 0f;

    /**
     * Bitmap whose size turns screen sizes into ratios. It is set before the cover view is built,
     * because getSwellRatio reads it.
     */
    private Bitmap image;

    public SwellController(Activity activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState);
    }

    @Override
    public void startEditing(int enterAnim) {
        super.startEditing(enterAnim);
        this.swellFilter = new SwellFilter();
        this.zoomView.setFilter(swellFilter);

        center = new PointF();
        center.set(0.5f, 0.5f);

        image = getEditor().getBitmap();

        coverView = new SwellCoverView(this.context);
        getMiddleLayer().addView(coverView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Redraws the circle whenever zoom or pan changes, since every draw derives its screen
        // position from the zoom matrix.
        zoomView.setOnMatrixChangedListener(m -> coverView.invalidate());

        View layout = View.inflate(this.context, R.layout.layout_body_swell, null);
        this.seekBar = (CustomSeekBar) layout.findViewById(R.id.body_swell_seek_bar);
        this.seekBar.setOnProgressChangedListener(this);

        getTopLayer().addView(layout);

        // Initial radius ratio. An image 1000 px wide shown at scale 0.8 gives 100 / 800 = 0.125
        // for the default 100 px base radius.
        lastRadiusRatio = coverView.getSwellRatio();
        Logger.debug("BeautySwellController", "onLayout lastRadiusRatio= " + lastRadiusRatio);
    }

    @Override
    protected void applyEdit() {
        getEditor().setBitmap(this.zoomView.getResultBitmap(), false);
        super.applyEdit();
    }

    @Override
    public void enableFilter() {
        this.zoomView.setFilterDisabled(false);
        this.coverView.setVisibility(View.VISIBLE);
    }

    @Override
    public void disableFilter() {
        this.zoomView.setFilterDisabled(true);
        this.coverView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onProgressChanged(int progress, float progressFloat) {
        Logger.debug("BeautySwellController", "onProgressChanged progress= " + progress + " progressFloat= " + progressFloat);

        // Hides the circle while strength changes, leaving only the rendered effect visible.
        coverView.setVisibleCover(false);

        // On the first change after a reset, both calls run with the same values; later changes
        // only call updateSwell.
        if (firstChange) {
            // Strength is progressFloat / 100, e.g. 50 gives 0.5.
            swellFilter.addSwell(lastRadiusRatio, center, progressFloat / 100f);
            firstChange = false;
        }

        swellFilter.updateSwell(lastRadiusRatio, center, progressFloat / 100f);
        this.zoomView.requestRender();
    }

    @Override
    public void onProgressChangeEnd(int progress, float progressFloat) {
        Logger.debug("BeautySwellController", "getProgressOnActionUp progress= " + progress + " progressFloat= " + progressFloat);
        // Undo and redo are refreshed only when the slider is released, not on each change.
        refreshMenuState();
    }

    @Override
    public void onProgressChangeStart(int progress, float progressFloat) {
        Logger.debug("BeautySwellController", "getProgressOnFinally progress= " + progress + " progressFloat= " + progressFloat);
    }

    @Override
    protected boolean keepsMenuVisible() {
        return true;
    }

    @Override
    protected int getTitleRes() {
        return R.string.photo_beauty_swell;
    }

    /**
     * Steps the filter with undoPoint, re-renders, resets the seek bar and sets firstChange, so
     * the next slider change starts with addSwell. revertChanges does the same with redoPoint.
     */
    @Override
    public void applyChanges() {
        this.swellFilter.undoPoint();
        this.zoomView.requestRender();
        this.seekBar.reset();
        firstChange = true;
    }

    @Override
    public void revertChanges() {
        this.swellFilter.redoPoint();
        this.zoomView.requestRender();
        this.seekBar.reset();
        firstChange = true;
    }

    @Override
    public void refreshMenuState() {
        this.editViewHandler.setUndoEnabled(swellFilter != null && swellFilter.canUndo());
        this.editViewHandler.setRedoEnabled(swellFilter != null && swellFilter.canRedo());
    }

    /**
     * Called on each scroll event that moves or resizes the circle. Because it resets the seek bar
     * and sets firstChange each time, the next slider change adds a swell at the new position
     * instead of only calling updateSwell.
     */
    private void onSwellChange(float xR, float yR, float radR) {
        Logger.debug("BeautySwellController", "onSwellChange ratioX= " + xR + " ratioY= " + yR + " ratioRadius= " + radR);
        firstChange = true;
        this.center.set(xR, yR);
        lastRadiusRatio = radR;
        this.seekBar.reset();
    }

    /**
     * 圆形覆盖View
     */
    final class SwellCoverView extends AppCompatImageView {

        /**
         * When false, onDraw skips the whole circle. The seek bar or a tap on or outside the ring
         * hides it; a tap while hidden or a circle drag shows it again.
         */
        private boolean visibleCover;

        private Bitmap normalIcon;
        private Bitmap pressedIcon;

        private Paint fillPaint;
        private Paint circlePaint;
        private Paint strokePaint;
        private Paint bitmapPaint;

        /**
         * Total scroll distance in pixels since the last down. More than 5 px on release counts as
         * a drag; otherwise the release is handled as a tap.
         */
        private float moveDistance = 0;
        private boolean pressed = false;
        /**
         * Both flags are set at each down and kept for the whole gesture: locateInCircle when the
         * touch starts strictly inside the circle, locateInDrag when it starts within the icon's
         * bounds. While either is true, the zoom view gets no events.
         */
        private boolean locateInCircle;
        private boolean locateInDrag;

        /**
         * Scratch matrix filled by getZoomMatrix or getBitmapMatrix on each use, plus its inverse
         * for mapping screen points back.
         */
        private Matrix displayMatrix;
        private Matrix inverseMatrix;
        /**
         * Reused arrays, so drawing and touch handling allocate nothing; getCenterX and getCenterY
         * both overwrite mPointBase.
         */
        private final float mMatrixValues[] = new float[9];
        private final float mPointBase[] = new float[2];
        private final float mPointCntr[] = new float[2];

        private GestureDetector gestureDetector;
        private GestureDetector.OnGestureListener gestureListener;

        private float lastDistance = 0.0f;
        /**
         * Circle center offset from the view center in unzoomed coordinates; the zoom matrix maps
         * it to the screen.
         */
        private float offsetX = 0.0f;
        private float offsetY = 0.0f;
        /**
         * Multiplies the 100 px base radius; only dragging the icon changes it.
         */
        private float scaleRatio = 1.0f;

        public SwellCoverView(Context context) {
            this(context, null);
        }

        public SwellCoverView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public SwellCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);

            visibleCover = true;
            initPaints();
        }

        private void initPaints() {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setDither(true);
            fillPaint.setColor(Color.WHITE);

            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setDither(true);
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.album_mark_color));

            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setDither(true);
            strokePaint.setColor(Color.WHITE);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(4f);

            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setDither(true);

            normalIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_swell_drag_normal);
            pressedIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_swell_drag_press);

            displayMatrix = new Matrix();
            inverseMatrix = new Matrix();

            gestureListener = createGestureListener();
            // Long press is turned off, so holding still produces no long-press callback.
            gestureDetector =  new GestureDetector(getContext(), gestureListener, null, true);
            gestureDetector.setIsLongpressEnabled(false);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
        }

        /**
         * Draws nothing while hidden. Otherwise it draws a filled disc only while pressed, a 4 px
         * white dot at the center, the white ring, and the drag icon on the ring.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            if (visibleCover) {
                float cx = getCenterX();
                float cy = getCenterY();

                if (pressed) {
                    // 绘制圆形背景
                    canvas.drawCircle(cx, cy, getRadiusPx(), circlePaint);
                }

                // 绘制中心白色圆点
                canvas.drawCircle(cx, cy, 4f, fillPaint);

                // 绘制白色圆圈
                canvas.drawCircle(cx, cy, getRadiusPx(), strokePaint);

                // 绘制拖动图标
                canvas.drawBitmap(currentIcon(), getIconLeft(), getIconTop(), bitmapPaint);
            }

            super.onDraw(canvas);
        }

        /**
         * 拖动图标（按下时使用按下状态的图标）
         * @return bitmap
         */
        private Bitmap currentIcon() {
            return pressed ? pressedIcon : normalIcon;
        }

        /**
         * 显示圆形
         * @param visible true: 显示   false: 隐藏
         */
        public void setVisibleCover(boolean visible) {
            this.visibleCover = visible;
            invalidate();
        }

        /**
         * On release, a drag over 5 px only redraws. A tap on or outside the ring hides a visible
         * circle, a tap inside redraws, and any tap on a hidden circle shows it. Every event goes
         * to the gesture detector, but the zoom view gets it only when the gesture began outside
         * both circle and icon. Returning true keeps the rest of the gesture coming here.
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    this.lastDistance = distanceToCenter(ev);
                    locateInDrag = isInDragArea(ev);
                    // isOutsideCircle is true when the distance is less than the radius, so this
                    // flag means the touch began inside the circle.
                    locateInCircle = isOutsideCircle(lastDistance);
                    pressed = locateInDrag || locateInCircle;
                    Logger.debug("SwellCoverView", "locateInDrag= " + locateInDrag + " locateInCircle= " + locateInCircle);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pressed = false;
                    Logger.debug("SwellCoverView", "moveDistance = " + moveDistance);
                    if (moveDistance > 5) {
                        invalidate();
                    } else if (visibleCover) {
                        if (!isOutsideCircle(distanceToCenter(ev))) {
                            setVisibleCover(false);
                        } else {
                            invalidate();
                        }
                    } else {
                        setVisibleCover(true);
                    }
                    break;
                default:
                    break;
            }

            gestureDetector.onTouchEvent(ev);
            if (!locateInDrag && !locateInCircle) {
                zoomView.onTouchEvent(ev);
            }
            return true;
        }

        /**
         * 中心点X坐标
         * @return 坐标值
         */
        private float getCenterX() {
            // Maps the base point through the zoom matrix into screen coordinates. Width 1080 and
            // offsetX 20 give base 560; zoom scale 2 with translation -500 gives 620.
            mPointBase[0] = getBaseX();
            mPointBase[1] = getBaseY();
            zoomView.getZoomMatrix(displayMatrix).mapPoints(mPointBase);
            return mPointBase[0];
        }

        /**
         * 中心点Y坐标
         * @return 坐标值
         */
        private float getCenterY() {
            mPointBase[0] = getBaseX();
            mPointBase[1] = getBaseY();
            zoomView.getZoomMatrix(displayMatrix).mapPoints(mPointBase);
            return mPointBase[1];
        }

        /**
         * 半径像素
         * @return 像素
         */
        private float getRadiusPx() {
            // Example: scaleRatio 1.5 and zoom scale 2 give 100 × 1.5 × 2 = 300 px.
            return getBaseRadius() * getMatrixScale(zoomView.getZoomMatrix(displayMatrix));
        }

        /**
         * 基准点X坐标（控件中心加偏移）
         * @return 坐标值
         */
        private float getBaseX() {
            // Integer division: a 1081 px wide view gives 540 before the offset.
            return getWidth() / 2 + offsetX;
        }

        /**
         * 基准点Y坐标（控件中心加偏移）
         * @return 坐标值
         */
        private float getBaseY() {
            return getHeight() / 2 + offsetY;
        }

        /**
         * 基准半径（控件）
         * @return 半径值
         */
        private float getBaseRadius() {
            return 100 * scaleRatio;
        }

        /**
         * 拖动图标左边坐标
         * @return 坐标值
         */
        private float getIconLeft() {
            // Centers the icon on the ring point at 45 degrees, below and to the right of the
            // center. Radius 100 px and icon width 48 give left = cx + 70.7 - 24.
            float dx = (normalIcon.getWidth() / 2);
            float rx = (float) (getRadiusPx() * Math.cos(Math.toRadians(45)));
            return getCenterX() + rx - dx;
        }

        /**
         * 拖动图标上边坐标
         * @return 坐标值
         */
        private float getIconTop() {
            float dy = (normalIcon.getWidth() / 2);
            float ry = (float) (getRadiusPx() * Math.sin(Math.toRadians(45)));
            return getCenterY() + ry - dy;
        }

        private float getTranslateX(Matrix matrix) {
            return getMatrixValue(matrix, Matrix.MTRANS_X);
        }

        private float getTranslateY(Matrix matrix) {
            return getMatrixValue(matrix, Matrix.MTRANS_Y);
        }

        /**
         * Only the x scale entry is read and used for both axes.
         */
        private float getMatrixScale(Matrix matrix) {
            return getMatrixValue(matrix, Matrix.MSCALE_X);
        }

        private float getMatrixValue(Matrix matrix, int valIndex) {
            matrix.getValues(mMatrixValues);
            return mMatrixValues[valIndex];
        }

        /**
         * 创建手势监听器
         */
        private GestureDetector.OnGestureListener createGestureListener() {
            return new SwellGestureListener();
        }

        private float hypot(float x, float y) {
            return (float) Math.sqrt((double) ((x * x) + (y * y)));
        }

        /**
         * Base radius over the displayed image width, that width being the bitmap width times the
         * bitmap matrix x scale.
         */
        public float getSwellRatio() {
            float scale = getMatrixScale(zoomView.getBitmapMatrix(displayMatrix));
            float width = image.getWidth() * scale;
            return getBaseRadius() / width;
        }

        /**
         * Scales the radius by how much the finger's distance from the center changed since the
         * last event. Moving from 100 px to 120 px multiplies scaleRatio by 1.2; each down resets
         * lastDistance.
         */
        private void scaleBy(MotionEvent ev) {
            float nowDistance = distanceToCenter(ev);
            float ratio = nowDistance / lastDistance;
            scaleRatio = scaleRatio * ratio;
            lastDistance = nowDistance;
        }

        /**
         * GestureDetector gives scroll distance as previous minus current position, so subtracting
         * moves the circle with the finger. Dividing by the zoom scale turns screen pixels into
         * base units: a 40 px move right at zoom 2 adds 20 to offsetX.
         */
        private void translateCircle(float dx, float dy) {
            float invScale = 1 / getMatrixScale(zoomView.getZoomMatrix(displayMatrix));
            Logger.debug("SwellCoverView", "translateCircle scale= " + invScale);
            offsetX -= (dx * invScale);
            offsetY -= (dy * invScale);
        }

        private float distanceToCenter(MotionEvent event) {
            float dx = event.getX() - getCenterX();
            float dy = event.getY() - getCenterY();
            return (float) Math.sqrt(dx * dx + dy * dy);
        }

        /**
         * Hit box is the icon bitmap's size from the icon's top-left, edges included.
         */
        private boolean isInDragArea(MotionEvent event) {
            float touchX = event.getX();
            float touchY = event.getY();
            float left = getIconLeft();
            float right = normalIcon.getWidth() + left;
            float top = getIconTop();
            float bottom = normalIcon.getHeight() + top;
            return (touchX >= left && touchX <= right) && (touchY >= top && touchY <= bottom);
        }

        private boolean isOutsideCircle(float distance) {
            return !(distance >= getRadiusPx());
        }

        /**
         * 手势监听器
         */
        class SwellGestureListener extends GestureDetector.SimpleOnGestureListener {

            private SwellGestureListener() {}

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                // Resets drag distance at each down. The detector sees the down after onTouchEvent
                // has already set the location flags.
                moveDistance = 0;
                return super.onDown(motionEvent);
            }

            @Override
            public boolean onScroll(MotionEvent downEvent,
                                    MotionEvent moveEvent,
                                    float distanceX,
                                    float distanceY) {
                if (downEvent == null || moveEvent == null) {
                    Logger.warn("SwellCoverView", "e1 or e2 is null!");
                    return false;
                }

                moveDistance += hypot(distanceX, distanceY);

                // Icon drags take priority: a touch starting both on the icon and inside the
                // circle resizes rather than moves.
                if (locateInDrag) {
                    scaleBy(moveEvent);
                } else if (locateInCircle) {
                    translateCircle(distanceX, distanceY);
                }

                if (locateInDrag || locateInCircle) {
                    if (!visibleCover) {
                        visibleCover = true;
                    }

                    // Maps the new center back to unzoomed view coordinates with the inverse zoom
                    // matrix, removes the bitmap translation and divides by the displayed size.
                    // Base center (540, 900), translation (40, 300), scale 1 and a 1000 × 1200
                    // image give (0.5, 0.5); with scaleRatio 1 the radius ratio is 0.1.
                    mPointCntr[0] = getCenterX();
                    mPointCntr[1] = getCenterY();

                    zoomView.getZoomMatrix(displayMatrix).invert(inverseMatrix);
                    inverseMatrix.mapPoints(mPointCntr);

                    float scale = getMatrixScale(zoomView.getBitmapMatrix(displayMatrix));
                    float width = image.getWidth() * scale;
                    float height = image.getHeight() * scale;

                    float tx = getTranslateX(zoomView.getBitmapMatrix(displayMatrix));
                    float ty = getTranslateY(zoomView.getBitmapMatrix(displayMatrix));

                    float xRatio = (mPointCntr[0] - tx) / width;
                    float yRatio = (mPointCntr[1] - ty) / height;
                    float radRatio = getBaseRadius() / width;

                    onSwellChange(xRatio, yRatio, radRatio);
                }

                invalidate();

                // onTouchEvent ignores the detector's result, so this return value has no effect
                // there.
                return false;
            }
        }
    }
}
