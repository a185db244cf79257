/*
 * Touch-driven overlay for choosing the region a blur leaves sharp, either a circle (mode 1) or a
 * straight band (mode 2); mode 0 draws nothing. radialMatrix holds the circle's centre and scale.
 * linearOffset, linearScaleY and linearRotation are rebuilt into linearMatrix whenever the band is
 * needed. Touches go through a GestureDetector: a down fades the cover in, scrolls move, pinch or
 * rotate the region, and lifting the finger fades the cover out. getLinearBlurParams and
 * getRadialBlurParams turn the current geometry into values relative to an image rectangle.
 */
package com.lantavel.colorcam.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import com.priledor.style.picscollage.AppResources;
import com.priledor.style.picscollage.LinearBlurParams;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.RadialBlurParams;
import com.priledor.style.picscollage.ScreenUtils2;
import com.priledor.style.picscollage.TouchGestureUtils;

public class BlurCoverView extends AppCompatImageView {

    private BlurEffectListener applyBlurListener;
    // 0：不绘制遮罩，1：圆形区域，2：线性区域
    private int blurMode = 0;
    private int whiteCoverColor;
    private Paint coverPaint;

    // 区域选择模式需要的参数
    private GestureDetector.OnGestureListener gestureListener;
    private GestureDetector gestureDetector;
    private ValueAnimator showCoverAnimator;
    private ValueAnimator dismissCoverAnimator;
    /**
     * Set by setCurrentMode so that, when the fade-in it starts ends, the cover fades out by
     * itself. A touch-down clears it so the cover stays while the finger is down.
     */
    private boolean pendingRestart;

    /**
     * Circle geometry: the translation is the circle centre in view pixels and the uniform scale
     * multiplies the base radius. It is never rotated.
     */
    private Matrix radialMatrix;
    /**
     * Scratch buffer shared by the getMatrix* helpers; each call overwrites it.
     */
    private float[] matrixValues = new float[9];
    private float linearRotation;

    /**
     * Half the view size, set in onSizeChanged and 0 before the first layout; setCurrentMode
     * centres new regions here.
     */
    private int centerX;
    private int centerY;
    /**
     * Baselines from the last two-finger event. They are set on ACTION_POINTER_DOWN and replaced
     * on each scroll step, so each step applies only the change since the previous one.
     */
    private float lastPointerSpan = 0;
    private float lastPointerAngle = 0;
    private PointF lastPointerCenter = new PointF();
    /**
     * Where the band's axis starts, before scaling and rotation. The axis runs screenHeight / 3
     * pixels down from here.
     */
    private final PointF linearOffset = new PointF();
    /**
     * Accumulated band scale, held within getMinScale..getMaxScale by applyScale. Like
     * linearRotation, setCurrentMode does not reset it.
     */
    private float linearScaleY = 1;
    private Matrix linearMatrix = new Matrix();

    public BlurCoverView(Context context) {
        this(context, null);
    }

    public BlurCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        whiteCoverColor = ContextCompat.getColor(context, AppResources.ColorRes.blur_white_cover);
        dismissCoverAnimator = getDismissCoverAnimation();
        showCoverAnimator = getShowCoverAnimation();
        coverPaint = new Paint();
        coverPaint.setAntiAlias(true);
        // The cover starts fully transparent; only the two animators change its alpha.
        coverPaint.setAlpha(0);

        setScaleType(ScaleType.MATRIX);
        radialMatrix = new Matrix();
        gestureListener = getBlurGestureListener();
        gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
    }

    /**
     * Always returns true so the whole gesture, including extra fingers, reaches this view.
     * Lifting or cancelling starts the fade-out before the detector sees the event.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hideCover(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Logger.d("BlurCoverView", "ACTION_POINTER_DOWN event.count= " + event.getPointerCount());
                // 首先保存旋转角度、距离和中点
                lastPointerAngle = TouchGestureUtils.getRotationDegrees(event);
                lastPointerSpan = TouchGestureUtils.getSpacing(event);
                TouchGestureUtils.computeMidPoint(lastPointerCenter, event);
                break;
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the cover is painted: a full-view rectangle in its own layer, whose shader leaves
        // the chosen region clear.
        if (blurMode == 1) {
            final int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            coverPaint.setShader(getRadialShader());
            canvas.drawRect(0, 0, getWidth(), getHeight(), coverPaint);
            canvas.restoreToCount(saveCount);
        } else if (blurMode == 2) {
            final int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            coverPaint.setShader(getLinearShader());
            canvas.drawRect(0, 0, getWidth(), getHeight(), coverPaint);
            canvas.restoreToCount(saveCount);
        }
    }

    private Shader getLinearShader() {
        // The gradient runs along the band's axis mapped through linearMatrix. The repeated stops
        // at 3/10 and 7/10 make hard edges: the middle 40% is transparent and each outer 30% ramps
        // from the #1affffff tint to the cover colour. CLAMP keeps the cover colour beyond both
        // ends.
        float[] centerPoints = new float[]{0, 0, 0, getLinearBitmapOriginalHeight()};
        Matrix matrix = getLinearMatrix();
        matrix.mapPoints(centerPoints);
        return new LinearGradient(centerPoints[0], centerPoints[1], centerPoints[2], centerPoints[3],
                new int[]{whiteCoverColor, Color.parseColor("#1affffff"), 0, 0, Color.parseColor("#1affffff"), whiteCoverColor},
                new float[]{0, 3f / 10, 3f / 10, 7f / 10, 7f / 10, 1}, Shader.TileMode.CLAMP);
    }

    private Matrix getLinearMatrix() {
        // Rebuilt from scratch into the shared linearMatrix on every call. Scale and rotation
        // pivot on the band centre after translation, so they leave that centre where linearOffset
        // put it. With a 640px axis and offset (540, 640), the centre stays at (540, 960), and
        // scale 2 stretches the axis to y 320..1600 before rotation.
        linearMatrix.reset();
        linearMatrix.postTranslate(linearOffset.x, linearOffset.y);
        PointF p = linearCenterOf(linearMatrix);
        linearMatrix.postScale(1, linearScaleY, p.x, p.y);
        linearMatrix.postRotate(linearRotation, p.x, p.y);
        return linearMatrix;
    }

    private Shader getRadialShader() {
        float[] f = new float[]{0, 0};
        radialMatrix.mapPoints(f);

        // Mapping the origin gave the circle centre. The base radius is screenWidth / 2 / 2 in
        // integer steps, times the scale: 1080px wide at scale 1.5 gives 270 * 1.5 = 405. The
        // inner 30% of the radius stays clear, then the tint ramps to the cover colour at the
        // edge, and CLAMP carries that colour over the rest of the view.
        float radius = Math.abs(getRadialBitmapWidth() / 2 * getMatrixScaleY(radialMatrix));
        return new RadialGradient(f[0], f[1], radius,
                new int[]{0, 0, Color.parseColor("#1affffff"), whiteCoverColor},
                new float[]{0f, 3f / 10, 3f / 10, 1f},
                Shader.TileMode.CLAMP);
    }

    private void hideCover(MotionEvent event) {
        // Skipped while a fade-out is running, so repeated UP and CANCEL events do not restart it.
        if (!dismissCoverAnimator.isRunning()) {
            dismissCoverAnimator.start();
        }
    }

    private boolean showCover(MotionEvent event) {
        // A touch-down cancels the automatic fade-out queued by setCurrentMode.
        if (pendingRestart) {
            pendingRestart = false;
        }
        if (!showCoverAnimator.isRunning()) {
            showCoverAnimator.start();
        }
        if (applyBlurListener != null) {
            // Notified on every touch-down, even when the fade-in is already running.
            applyBlurListener.onBlurCoverShow();
        }
        return true;
    }

    public void setCurrentMode(int mode) {
        this.blurMode = mode;
        if (mode == 1) {
            // setTranslate also drops any earlier scale, so a reselected circle starts at base
            // size in the view centre.
            radialMatrix.setTranslate(centerX, centerY);
        } else if (mode == 2) {
            linearOffset.x = centerX;
            // The axis starts half its length above the centre so that the band centre lands on
            // (centerX, centerY).
            linearOffset.y = centerY - getLinearBitmapOriginalHeight() / 2;
        }
        pendingRestart = true;
        // Flashes the cover to show the new region: a 200ms fade-in, after which the end listener
        // sees pendingRestart and fades the cover out over 300ms.
        showCoverAnimator.start();
    }

    public int getCurrentMode() {
        return blurMode;
    }

    public void nextMode() {
        // Cycles 0, 1, 2, then back to 0.
        setCurrentMode((blurMode + 1) % 3);
    }

    public void setApplyBlurEffectListener(BlurEffectListener listener) {
        this.applyBlurListener = listener;
    }

    private ValueAnimator getDismissCoverAnimation() {
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1, 0f).setDuration(300);
        alphaAnimator.setInterpolator(new AccelerateInterpolator());
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (float) animation.getAnimatedValue();
                coverPaint.setAlpha((int) (p * 255));
                invalidate();
            }
        });
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Cancelling the fade-in keeps the two animators from writing alpha together. The
                // hide callback fires when the fade-out begins, not when it ends.
                showCoverAnimator.cancel();
                super.onAnimationStart(animation);

                if (applyBlurListener != null) {
                    applyBlurListener.onBlurCoverHide();
                }
            }
        });
        return alphaAnimator;
    }

    private ValueAnimator getShowCoverAnimation() {
        ValueAnimator showAlphaAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200);

        showAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (float) animation.getAnimatedValue();
                coverPaint.setAlpha((int) (p * 255));
                invalidate();
            }
        });
        showAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                dismissCoverAnimator.cancel();
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // pendingRestart is still set here only if no touch-down came during a fade-in
                // started by setCurrentMode. In that case the cover fades out by itself.
                if (pendingRestart) {
                    pendingRestart = false;
                    dismissCoverAnimator.start();
                }
            }
        });
        return showAlphaAnimator;
    }

    private int getRadialBitmapWidth() {
        // The base sizes come from the screen size, not from this view's size.
        return ScreenUtils2.screenWidth / 2;
    }

    private int getLinearBitmapOriginalHeight() {
        return ScreenUtils2.screenHeight / 3;
    }

    private GestureDetector.OnGestureListener getBlurGestureListener() {
        return new BlurGestureListener();
    }

    class BlurGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return showCover(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean handled;
            // The detector can pass a null first event; such steps are logged and ignored.
            if (e1 == null || e2 == null) {
                Logger.w("BlurCoverView", "e1 or e2 is null!");
                handled = false;
            } else {
                handled = onScrollGesture(e1, e2, distanceX, distanceY);
            }
            return handled;
        }
    }

    private boolean onScrollGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        applyTranslation(e1, e2, distanceX, distanceY);
        applyScale(e1, e2, distanceX, distanceY);
        applyRotation(e1, e2, distanceX, distanceY);

        invalidate();
        return false;
    }

    private void applyTranslation(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float currentDx;
        float currentDy;
        // distanceX/Y are the previous position minus the current one, so they are negated to get
        // the finger's motion. With two fingers, the motion of the midpoint is used instead.
        if (e2.getPointerCount() < 2) {
            currentDx = -distanceX;
            currentDy = -distanceY;
        } else {
            PointF currentCenter = new PointF();
            TouchGestureUtils.computeMidPoint(currentCenter, e2);
            currentDx = currentCenter.x - lastPointerCenter.x;
            currentDy = currentCenter.y - lastPointerCenter.y;
            lastPointerCenter = currentCenter;
        }

        if (blurMode == 1) {
            float translateX = getMatrixTranslateX(radialMatrix) + currentDx;
            // A step is dropped whole if the new centre would leave the view on either axis, so
            // translation keeps the centre within 0..width by 0..height.
            if (translateX < 0 || translateX > getWidth()) {
                return;
            }
            float translateY = getMatrixTranslateY(radialMatrix) + currentDy;
            if (translateY < 0 || translateY > getHeight()) {
                return;
            }

            radialMatrix.postTranslate(currentDx, currentDy);//平移
        } else if (blurMode == 2) {
            // The band is bounded by its centre only; its ends may still run outside the view.
            final PointF center = linearCenterOf(getLinearMatrix());
            if (center.x + currentDx < 0 || center.x + currentDx > getWidth()) {
                return;
            }
            if (center.y + currentDy < 0 || center.y + currentDy > getHeight()) {
                return;
            }
            linearOffset.x += currentDx;
            linearOffset.y += currentDy;
        }
    }

    private void applyScale(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e2.getPointerCount() >= 2) {
            float currentSpan = TouchGestureUtils.getSpacing(e2);
            // Ratio of the finger spacing to the previous step: spreading from 200px to 300px
            // gives 1.5.
            float scale = currentSpan / lastPointerSpan;
            lastPointerSpan = currentSpan;

            if (blurMode == 1) {
                float f = getMatrixScaleY(radialMatrix) * scale;
                // A rejected step has already advanced lastPointerSpan, so the next step compares
                // against the current spacing rather than catching up.
                if (f > getMaxScale() || f < getMinScale()) {
                    Logger.i("BlurCoverView", "postScale radial block");
                    return;
                }
                // Pivoting on the translation keeps the circle centre fixed while the radius
                // changes.
                radialMatrix.postScale(scale, scale,getMatrixTranslateX(radialMatrix),getMatrixTranslateY(radialMatrix));//缩放
            } else if (blurMode == 2) {
                float f = linearScaleY * scale;
                if (f > getMaxScale() || f < getMinScale()) {
                    Logger.i("BlurCoverView", "postScale linear block");
                    return;
                }
                linearScaleY = f;
            }
        }
    }

    private void applyRotation(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e2.getPointerCount() >= 2) {
            // Only the band rotates; radial mode ignores the angle.
            if (blurMode == 2) {
                float currentAngle = TouchGestureUtils.getRotationDegrees(e2);
                float diffDegree = currentAngle - lastPointerAngle;
                lastPointerAngle = currentAngle;
                linearRotation += diffDegree;
            }
        }
    }

    public PointF getLinearCenterPoint() {
        PointF pointF = new PointF();
        final float[] centerPoints = new float[]{0, 0, 0, getLinearBitmapOriginalHeight()};
        Matrix matrix = getLinearMatrix();
        matrix.mapPoints(centerPoints);
        pointF.set((centerPoints[0] + centerPoints[2]) / 2, (centerPoints[1] + centerPoints[3]) / 2);
        return pointF;
    }

    public PointF linearCenterOf(Matrix matrix) {
        PointF pointF = new PointF();
        final float[] centerPoints = new float[]{0, 0, 0, getLinearBitmapOriginalHeight()};
        matrix.mapPoints(centerPoints);
        pointF.set((centerPoints[0] + centerPoints[2]) / 2, (centerPoints[1] + centerPoints[3]) / 2);
        return pointF;
    }

    /**
     * Returns the length of the matrix's mapped y axis times the base band length of screenHeight
     * / 3.
     */
    public float getLinearModeWidth() {
        final float[] f = new float[9];
        Matrix matrix = getLinearMatrix();
        matrix.getValues(f);
        float scaleY = f[Matrix.MSCALE_Y];
        float skewX = f[Matrix.MSKEW_X];
        // The linear part is rotation times scale(1, linearScaleY), so this equals linearScaleY
        // times the axis length. Scale 1.5 on a 640px axis gives 960, whatever the rotation.
        return (float) Math.sqrt(scaleY * scaleY + skewX * skewX) * getLinearBitmapOriginalHeight();
    }

    /**
     * Because linearMatrix rotates by linearRotation, this is the negative of that rotation folded
     * into -180..180. A 30 degree rotation returns -30.
     */
    public float getLinearModeAngle() {
        final float[] f = new float[9];
        Matrix matrix = getLinearMatrix();
        matrix.getValues(f);

        // Returns, in degrees, the angle from the matrix's first column (MSCALE_X, -MSKEW_Y).
        return (float) (Math.atan2(-f[Matrix.MSKEW_Y], f[Matrix.MSCALE_X]) * (180 / Math.PI));
    }

    public PointF getRadialCenterPoint() {
        return new PointF(getMatrixTranslateX(radialMatrix), getMatrixTranslateY(radialMatrix));
    }

    public float getRadialRadius() {
        // Uses the x scale; radial scaling is always uniform, so this matches the radius drawn by
        // the shader.
        return getRadialBitmapWidth() / 2 * getMatrixScaleX(radialMatrix);
    }

    private float getMatrixTranslateX(Matrix matrix) {
        return getMatrixValue(matrix, Matrix.MTRANS_X);
    }

    private float getMatrixTranslateY(Matrix matrix) {
        return getMatrixValue(matrix, Matrix.MTRANS_Y);
    }

    private float getMatrixScaleX(Matrix matrix) {
        return getMatrixValue(matrix, Matrix.MSCALE_X);
    }

    private float getMatrixScaleY(Matrix matrix) {
        return getMatrixValue(matrix, Matrix.MSCALE_Y);
    }

    private float getMatrixValue(Matrix matrix, int index) {
        matrix.getValues(matrixValues);
        return matrixValues[index];
    }

    private float getMaxScale() {
        return 8;
    }

    private float getMinScale() {
        return 0.5f;
    }

    public interface BlurEffectListener {

        /**
         * 模糊遮罩层开始消失时回调
         */
        void onBlurCoverHide();

        /**
         * 模糊遮罩层开始展示时回调
         */
        void onBlurCoverShow();

    }

    public LinearBlurParams.Params getLinearBlurParams(RectF rectF) {
        PointF linearCenterPoint = getLinearCenterPoint();
        // The centre is shifted by rectF's origin, which treats rectF as being in this view's
        // coordinates. It is then divided by the rectangle's size.
        float[] point = new float[]{linearCenterPoint.x, linearCenterPoint.y};
        Matrix matrix = new Matrix();
        matrix.setTranslate(-rectF.left, -rectF.top);
        matrix.mapPoints(point);

        float rotateAngle;
        // The tangent of the band angle is rescaled by the ratio of one rectangle side to the view
        // side it is compared with. If the rectangle is as wide as the view, the narrow branch
        // returns the same angle. An angle of 0 in the other branch makes x1 infinite, and atan of
        // the quotient gives 0.
        if (rectF.width() < rectF.height()) {
            double y = rectF.width() * Math.tan(getLinearModeAngle() * Math.PI / 180);
            rotateAngle = (float) (Math.atan(y / getWidth()) * (180 / Math.PI));
        } else {
            double x1 = rectF.height() / Math.tan(getLinearModeAngle() * Math.PI / 180);
            rotateAngle = (float) (Math.atan(getHeight() / x1) * (180 / Math.PI));
        }
        LinearBlurParams.Rotation rotation = new LinearBlurParams.Rotation();
        rotation.angle = -rotateAngle;
        rotation.centerX = point[0] / rectF.width();
        rotation.centerY = point[1] / rectF.height();

        LinearBlurParams.Params params = new LinearBlurParams.Params();
        params.center = new PointF(point[0] / rectF.width(), point[1] / rectF.height());
        // Width and height both get the band length over four times the rectangle height: a 960px
        // band on a 1200px-tall rectangle gives 0.2.
        params.width = getLinearModeWidth() / (4 * rectF.height());
        params.height = getLinearModeWidth() / (4 * rectF.height());
        params.rotation = rotation;

        return params;
    }

    public RadialBlurParams.Params getRadialBlurParams(RectF rectF) {
        PointF radialCenterPoint = getRadialCenterPoint();
        float[] point = new float[]{radialCenterPoint.x, radialCenterPoint.y};
        Matrix matrix = new Matrix();
        matrix.setTranslate(-rectF.left, -rectF.top);
        matrix.mapPoints(point);
        RadialBlurParams.Params params = new RadialBlurParams.Params();

        // The radius is scaled by 0.8 and divided by the rectangle's shorter side: radius 270 on a
        // 1080x1440 rectangle gives 270 * 0.8 / 1080 = 0.2.
        params.radiusX = getRadialRadius() * 0.8f / Math.min(rectF.width(), rectF.height());
        params.radiusY = getRadialRadius() * 0.8f / Math.min(rectF.width(), rectF.height());
        params.center = new PointF(point[0] / rectF.width(), point[1] / rectF.height());

        return params;
    }

}
