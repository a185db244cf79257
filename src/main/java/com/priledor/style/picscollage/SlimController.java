/*
 * Lets the user warp the photo by dragging a finger: each drag adds a pull distortion to a
 * PullDistortionFilter that the zoom view renders, starting at the touch-down point and following
 * the finger. onTouchAction turns every touch into ratios of the displayed image, adds a
 * placeholder point on down, replaces it on each move and settles it on release. SlimCoverView
 * meanwhile draws the brush circle and the pull line over the image. The brush size comes from
 * level, which the size selector sets, and SlimHandler hides the circle after a delay that every
 * new drawing cancels. startEditing must run before any touch, undo or redo, because it creates
 * the filter and the cover view.
 */
package com.priledor.style.picscollage;

import android.util.Pair;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.colorcam.widget.CircleSizeSelectView;

import java.lang.ref.WeakReference;

/**
 * 瘦身效果
 */

public class SlimController extends EditMenuPage {

    /**
     * Because it is static, all instances share it. It is 0 while one finger is down and 1 once a
     * second pointer has gone down or up. In state 1, moves only hide the circle and the release
     * calls clearPoints instead of keeping a pull.
     */
    private static int touchState ;

    private final SlimHandler handler;

    /**
     * Brush size step from the size selector; startEditing starts it at 2, and confirmCancel turns
     * it into a radius.
     */
    private int level;

    private SlimCoverView coverView;

    private PullDistortionFilter filter;

    /**
     * downTime, downX and downY hold the time and screen position of the last accepted touch-down,
     * used by isTapGesture and as the fixed end of the drawn pull line.
     */
    private long downTime;

    private float downX;

    private float downY;

    /**
     * Touch-down position as ratios of the displayed image; every move's offset is measured from
     * it.
     */
    private float startRatioX;

    private float startRatioY;

    /**
     * The getScreenRadius value taken at touch-down, kept fixed for every replaceLastPoint of the
     * same drag.
     */
    private float startScale;

    /**
     * Full-size overlay that draws a dashed circle at the first point passed to show, or at the
     * view center when that point is null. When a second point is given, it also draws a solid
     * circle there and a line joining it to the first; all circles share one radius.
     */
    class SlimCoverView extends View {
        private Paint paint;
        private PathEffect dashEffect;
        private float radius;
        private PointF startPoint;
        private PointF endPoint;

        public SlimCoverView(Context context) {
            super(context);
            this.paint = new Paint();
            // The pattern is 20 px drawn and 20 px gap, repeated, starting 1 px into the pattern.
            this.dashEffect = new DashPathEffect(new float[]{20.0f, 20.0f, 20.0f, 20.0f}, 1.0f);
            // The initial radius reads the outer controller's level, so level must be set before
            // this view is created, as startEditing does.
            this.radius = (float) SlimController.this.confirmCancel();
        }

        /**
         * The first argument becomes the dashed center (endPoint) and the second the solid circle
         * (startPoint); moveCover passes the touch-down point first and the current finger second.
         */
        public void show(PointF endPoint, PointF startPoint, float radius) {
            setVisibility(View.VISIBLE);
            this.endPoint = endPoint;
            this.startPoint = startPoint;
            this.radius = radius;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            this.paint.setAntiAlias(true);
            // Stroke width is 2 dp converted with the screen density, e.g. 6 px at density 3.
            this.paint.setStrokeWidth(getContext().getResources().getDisplayMetrics().density * 2.0f);
            this.paint.setPathEffect(this.dashEffect);
            float cx = this.endPoint != null ? this.endPoint.x : ((float) getWidth()) / 2.0f;
            float cy = this.endPoint != null ? this.endPoint.y : ((float) getHeight()) / 2.0f;
            this.paint.setColor(Color.parseColor("#d0ffffff"));
            this.paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, this.radius, this.paint);
            // A null startPoint, as after showCover, draws only the dashed circle as a size
            // preview.
            if (this.startPoint != null) {
                this.paint.setPathEffect(null);
                canvas.drawCircle(this.startPoint.x, this.startPoint.y, this.radius, this.paint);
                canvas.drawLine(cx, cy, this.startPoint.x, this.startPoint.y, this.paint);
            }
        }
    }

    /**
     * Runs the delayed hide requests: message 1 makes the cover invisible. It reaches the
     * controller through a WeakReference, so a pending message does not keep the controller from
     * being garbage collected. It does nothing if the controller is gone or has no cover yet.
     */
    static class SlimHandler extends Handler {
        private final WeakReference<SlimController> ownerRef;

        SlimHandler(SlimController owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    SlimController owner = this.ownerRef.get();
                    if (!(owner == null || owner.getCoverView() == null)) {
                        owner.getCoverView().setVisibility(View.INVISIBLE);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    public SlimController(Activity activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState);
        this.handler = new SlimHandler(this);
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void startEditing(int enterAmin) {
        super.startEditing(enterAmin);
        // Turned off while editing and turned back on in stopEditing.
        this.zoomView.setScrollEnable(false);
        this.level = 2;
        this.filter = new PullDistortionFilter();
        this.zoomView.setFilter(this.filter);
        this.coverView = new SlimCoverView(this.context);
        this.coverView.setVisibility(View.INVISIBLE);
        getMiddleLayer().addView(this.coverView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Shows the brush size centered for 500 ms when editing starts; setLevel runs the same
        // preview.
        showCover(null, (float) confirmCancel());
        onEmptyTouch();
        // onTouchAction always returns false, so the zoom view's own touch handling still runs
        // after it.
        this.zoomView.setOnTouchListener((v, event) -> onTouchAction(event));
        View seekBar = View.inflate(this.context, R.layout.layout_size_adjust, null);
        CircleSizeSelectView circleSizeSelectView = (CircleSizeSelectView) seekBar.findViewById(R.id.size_select);
        // Each selection calls setLevel, which changes the radius and shows the preview again.
        circleSizeSelectView.setSelectChangedListener(this::setLevel);
        circleSizeSelectView.setCurrentSelect(this.level);
        getTopLayer().addView(seekBar);
    }

    @Override
    public void stopEditing(int exitAmin) {
        super.stopEditing(exitAmin);
        this.zoomView.setScrollEnable(true);
        this.zoomView.setOnTouchListener(null);
    }

    @Override
    protected void applyEdit() {
        getEditor().setBitmap(this.zoomView.getResultBitmap(), false);
        super.applyEdit();
    }

    @Override
    public void enableFilter() {
        this.zoomView.setFilterDisabled(false);
    }

    @Override
    public void disableFilter() {
        this.zoomView.setFilterDisabled(true);
    }

    SlimCoverView getCoverView() {
        return this.coverView;
    }

    private void setLevel(int level) {
        this.level = level;
        showCover(null, (float) confirmCancel());
        onEmptyTouch();
    }

    private void showCover(PointF center, float radius) {
        moveCover(center, null, radius);
    }

    /**
     * Cancels any pending hide before drawing, so a hide scheduled at touch-down or by an earlier
     * move cannot blank the circle while the finger is still dragging.
     */
    private void moveCover(PointF center, PointF corner, float radius) {
        this.handler.removeMessages(1);
        this.coverView.setVisibility(View.VISIBLE);
        this.coverView.show(center, corner, radius);
    }

    private void onEmptyTouch() {
        hideCoverDelayed(500);
    }

    /**
     * Replaces any pending hide with one at the new delay, so at most one hide message is queued.
     * A delay of 0 still hides through the handler, on a later pass of the message loop.
     */
    private void hideCoverDelayed(long delay) {
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessageDelayed(1, delay);
    }

    /**
     * Brush radius from level: (level*12+33)/2 in integer arithmetic is passed to
     * ScreenUtils2.dpToPx. For example, level 2 gives 57/2 = 28 and level 0 gives 16.
     */
    private int confirmCancel() {
        return ScreenUtils2.dpToPx(((this.level * 12) + 33) / 2);
    }

    @Override
    protected boolean keepsMenuVisible() {
        return true;
    }

    @Override
    protected int getTitleRes() {
        return R.string.photo_beauty_slim;
    }

    /**
     * Undo and redo stay disabled until startEditing has created the filter; this is called again
     * after each finished drag.
     */
    @Override
    public void refreshMenuState() {
        this.editViewHandler.setUndoEnabled(this.filter != null && this.filter.canUndo());
        this.editViewHandler.setRedoEnabled(this.filter != null && this.filter.canRedo());
    }

    /**
     * applyChanges steps the filter with undoPoint and revertChanges with redoPoint, each followed
     * by a render. Neither checks filter for null, so startEditing must have run.
     */
    @Override
    public void applyChanges() {
        this.filter.undoPoint();
        this.zoomView.requestRender();
    }

    @Override
    public void revertChanges() {
        this.filter.redoPoint();
        this.zoomView.requestRender();
    }

    /**
     * Reads the bitmap matrix scale entries (index 0 is MSCALE_X, 4 is MSCALE_Y), divides the
     * brush radius by their Euclidean length and multiplies by getImageDensityFactor. Example:
     * radius 56 with both scales 0.5 gives 56 / 0.707 ≈ 79.2 before the factor.
     */
    private double getScreenRadius() {
        float[] values = new float[9];
        this.zoomView.getBitmapMatrix((Matrix) null).getValues(values);
        float scaleX = values[0];
        float scaleY = values[4];
        return confirmCancel() / Math.sqrt(scaleY * scaleY + scaleX * scaleX) * getImageDensityFactor();
    }

    /**
     * The longer side divided by the square of the shorter side. A 2000 x 1000 bitmap gives 2000 /
     * 1000000 = 0.002; a 1000 x 1000 one gives 0.001.
     */
    private double getImageDensityFactor() {
        int w = getEditor().getBitmap().getWidth();
        int h = getEditor().getBitmap().getHeight();
        return ((double) Math.max(w, h)) / Math.pow((double) Math.min(w, h), 2.0d);
    }

    private boolean onTouchAction(MotionEvent event) {
        // Computed for every event, including ones that are then ignored.
        Pair<Float, Float> predictRatio = toImageCoords(event.getX(), event.getY());
        long curTime;
        // Masking with 255 removes the pointer-index bits, leaving the standard MotionEvent
        // actions: 0 down, 1 up, 2 move, 5 pointer down, 6 pointer up.
        switch (event.getAction() & 255) {
            case 0:
                touchState = 0;
                // Once the filter reports full, a touch-down neither shows the circle nor adds a
                // point, and later moves only show the limit message.
                if (!this.filter.isFull()) {
                    showCover(new PointF(event.getX(), event.getY()), (float) confirmCancel());
                    onEmptyTouch();
                    this.downX = event.getX();
                    this.downY = event.getY();
                    this.downTime = System.currentTimeMillis();
                    this.startRatioX = predictRatio.first.floatValue();
                    this.startRatioY = predictRatio.second.floatValue();
                    // Placeholder with zero scale, zero offset and zero distance; move events
                    // replace it with the real pull.
                    this.filter.addPoint(0.0f, new PointF(this.startRatioX, this.startRatioY), new PointF(0.0f, 0.0f), 0.0f);
                    this.startScale = (float) getScreenRadius();
                    break;
                }
                break;
            case 1:
                // Release after a multi-touch gesture resets the state and calls clearPoints, so
                // no pull is kept.
                if (touchState == 1) {
                    touchState = 0;
                    hideCoverDelayed(100);
                    this.filter.clearPoints();
                    break;
                } else if (!this.filter.isFull()) {
                    curTime = System.currentTimeMillis();
                    // A real drag shows the final pull line, hides at once, calls onClearPoints,
                    // renders and refreshes undo and redo. A tap calls clearPoints instead.
                    if (!isTapGesture(curTime - this.downTime, event)) {
                        moveCover(new PointF(this.downX, this.downY), new PointF(event.getX(), event.getY()), (float) confirmCancel());
                        hideCoverDelayed(0);
                        this.filter.onClearPoints();
                        this.zoomView.requestRender();
                        refreshMenuState();
                        break;
                    }
                    hideCoverDelayed(100);
                    this.filter.clearPoints();
                    break;
                }
                break;
            case 2:
                // While in multi-touch state, moves only hide the circle after 100 ms.
                if (touchState == 1) {
                    hideCoverDelayed(100);
                    break;
                } else if (this.filter.isFull()) {
                    // Shown again on every move event while the filter is full.
                    ToastUtil.show(this.context.getString(R.string.slim_exceed_limit), 0);
                    break;
                } else {
                    curTime = System.currentTimeMillis();
                    // The pull is not applied while the finger is still inside the tap window.
                    // Because of the 1000 ms limit, a finger held still for a second counts as a
                    // drag from then on.
                    if (isTapGesture(curTime - this.downTime, event)) {
                        hideCoverDelayed(100);
                        break;
                    }
                    moveCover(new PointF(this.downX, this.downY), new PointF(event.getX(), event.getY()), (float) confirmCancel());
                    float ratioX = predictRatio.first.floatValue();
                    float ratioY = predictRatio.second.floatValue();
                    // Offset and squared distance are in image ratios. Start (0.4, 0.5) with the
                    // finger at (0.5, 0.5) gives offset (0.1, 0) and distance 0.01.
                    this.filter.replaceLastPoint(this.startScale, new PointF(this.startRatioX, this.startRatioY), new PointF(ratioX - this.startRatioX, ratioY - this.startRatioY), distanceSquared(this.startRatioX, this.startRatioY, ratioX, ratioY));
                    this.zoomView.requestRender();
                    break;
                }
            // Pointer down hides the circle and falls through into pointer up, so both set the
            // multi-touch state.
            case 5:
                this.coverView.setVisibility(View.INVISIBLE);
            case 6:
                touchState = 1;
                break;
        }
        return false;
    }

    private float distanceSquared(float x1, float y1, float x2, float y2) {
        return ((x2 - x1) * (x2 - x1)) + ((y2 - y1) * (y2 - y1));
    }

    /**
     * Makes the touch point relative to the displayed image rectangle and divides by its size, so
     * 0..1 spans the image and points outside it fall below 0 or above 1. Example: rect left 100
     * and width 800 with x 500 give 400 / 800 = 0.5.
     */
    private Pair<Float, Float> toImageCoords(float x, float y) {
        float[] coord = new float[]{x, y};
        Matrix translator = new Matrix();
        RectF bounds = this.zoomView.getDisplayRect((RectF) null);
        translator.postTranslate(-bounds.left, -bounds.top);
        translator.mapPoints(coord);
        return new Pair<>(coord[0] / bounds.width(), coord[1] / bounds.height());
    }

    /**
     * A tap means under 1000 ms since touch-down and under 5 dp from the down point.
     */
    private boolean isTapGesture(long duration, MotionEvent event) {
        return duration < 1000 && distanceDp(this.downX, this.downY, event.getX(), event.getY()) < 5.0f;
    }

    /**
     * Converts pixel distance to dp by dividing by the display density: 12 px at density 3 is 4
     * dp.
     */
    private float distanceDp(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return ((float) Math.sqrt((double) ((dx * dx) + (dy * dy)))) / this.context.getResources().getDisplayMetrics().density;
    }
}
