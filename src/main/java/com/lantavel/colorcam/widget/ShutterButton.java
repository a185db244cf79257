/*
 * Draws a camera shutter control on top of an image view: a stroked outer ring, a filled inner
 * disk, a rounded square and a pulsing fill, all centred and sized from the view's current width.
 * setShutterButtonMode moves between three modes by starting cached ValueAnimators that only write
 * shared fields (innerRadius, rectSize, outerScale and paint alphas) and call invalidate, while
 * onDraw reads those fields on every frame. When a move into recording finishes and the mode is
 * still recording, a repeating flash animator pulses until a later mode change cancels it. The
 * colour methods swap paint colours but keep the ring's faded alpha, and
 * setOuterCircleCurrentScale resizes the view relative to the size recorded at its first layout.
 */
package com.lantavel.colorcam.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Keep;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import com.priledor.style.picscollage.AppResources2;

/**
 * 拍照 录制按钮
 */
@SuppressWarnings({"unused", "SameParameterValue", "WeakerAccess"})
public class ShutterButton extends AppCompatImageView {
    // Mode values passed to setShutterButtonMode; the current one is held in mode, which starts as
    // MODE_NORMAL_SHOT.
    public static final int MODE_NORMAL_SHOT = 1;
    public static final int MODE_VIDEO_STOP = 2;
    public static final int MODE_VIDEO_RECORDING = 3;

    // Full side length, in pixels, that the rounded square grows to while recording (28dp unless
    // set in attributes).
    private final float innerRectWidth;
    private final int shadowColor;
    private final float cornerRadius;
    private final float outerMaxStrokeWidth;  //外圆笔触宽
    private final float initScale;  //动画初始缩放比
    private final float maxScale;

    // When false, entering recording never starts the flash animator.
    private final boolean showRecordingFlash;

    // View size recorded once at the first non-empty layout; setOuterCircleCurrentScale multiplies
    // these, so they must not follow later resizes.
    private int baseWidth, baseHeight;
    private Paint outerPaint, innerPaint, innerRectPaint, flashPaint;

    private ValueAnimator videoRecordingToStopAnimator, videoStopToRecordingAnimator, outerAlphaAnimator,
            videoRecordingFlashAnimator;

    // outerColor and innerColor hold the last pair chosen by applyColors, which unlockColors
    // restores after a press.
    private int outerColor, innerColor, outerNormalColor, innerNormalColor, outerContrastColor, innerContrastColor;
    // videoModeOuterAlpha is the ring alpha (0 to 255) reached in the video modes, and
    // shadowRadius is the blur radius of the ring shadow.
    private int videoModeOuterAlpha, shadowRadius;
    // Full inner disk radius reached in MODE_VIDEO_STOP; the radius actually drawn is innerRadius.
    private float innerCircleRadius;// 动画半径
    // Size factor applied by setOuterCircleCurrentScale; it scales the ring stroke and the inner
    // disk, but not the square.
    private float currentScale;
    private RectF rect;

    private boolean showOuterShadow;
    // While true, applyColors only stores its colours, so the pressed look stays on screen.
    private boolean pressed = false;
    private int mode = MODE_NORMAL_SHOT;
    // Moves between initScale and maxScale as recording starts and stops.
    private float outerScale;//确定外圆大小
    // Radii drawn right now: innerRadius is 0 in normal shot and during recording, so no disk
    // shows, and rectSize is 0 outside recording, so getRectF is empty and the square is skipped.
    private float innerRadius = 0, rectSize = 0;
    // Ring alpha in normal shot mode; the fade runs between this and videoModeOuterAlpha.
    private int maxAlpha = 255;

    public ShutterButton(Context context) {
        this(context, null);
    }

    public ShutterButton(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShutterButton(final Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        // Has to be set before getCurrentStrokeWidth is first used below, so the first stroke
        // width is the full outerMaxStrokeWidth.
        currentScale = 1.0f;
        final float density = getResources().getDisplayMetrics().density;

        shadowColor = context.getResources().getColor(AppResources2.ColorRes.text_shadow_color);         //阴影
        // Pixel sizes come from dp times density, so on a 3.0 density screen the 1dp shadow radius
        // is 3px and the 2dp corner radius is 6px.
        shadowRadius = Math.round(1 * density);   //阴影大小 1dp
        cornerRadius = Math.round(2 * density);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                AppResources2.StyleableAttrs.ShutterButton, defStyleAttr, 0);

        outerNormalColor = typedArray.getColor(AppResources2.StyleableAttrs.ShutterButton_shutter_button_outer_normal_color, Color.WHITE);
        outerContrastColor = typedArray.getColor(AppResources2.StyleableAttrs.ShutterButton_shutter_button_outer_contrast_color, Color.BLACK);
        innerNormalColor = typedArray.getColor(AppResources2.StyleableAttrs.ShutterButton_shutter_button_inner_normal_color, getResources().getColor(AppResources2.ColorRes.shutter_button_video_recording_color));

        innerContrastColor = typedArray.getColor(AppResources2.StyleableAttrs.ShutterButton_shutter_button_inner_contrast_color, getResources().getColor(AppResources2.ColorRes.shutter_button_video_recording_color));

        innerCircleRadius = typedArray.getDimensionPixelSize(AppResources2.StyleableAttrs.ShutterButton_shutter_button_inner_circle_radius, Math.round(15 * density));
        showOuterShadow = typedArray.getBoolean(AppResources2.StyleableAttrs.ShutterButton_shutter_button_show_outer_shadow, true);
        outerMaxStrokeWidth = typedArray.getDimensionPixelSize(AppResources2.StyleableAttrs.ShutterButton_shutter_button_outer_circle_max_stroke_width, Math.round(6 * density));
        showRecordingFlash = typedArray.getBoolean(AppResources2.StyleableAttrs.ShutterButton_shutter_button_show_recording_flash_animation, true);
        videoModeOuterAlpha = typedArray.getInt(AppResources2.StyleableAttrs.ShutterButton_shutter_button_video_mode_outer_circle_alpha, 255);

        innerRectWidth = typedArray.getDimensionPixelSize(AppResources2.StyleableAttrs.ShutterButton_shutter_button_inner_rect_width, Math.round(28 * density));
        // Without the attribute, getFraction(id, 1, 1) reads the fraction resource as a plain
        // ratio of 1.
        initScale = typedArray.getFloat(AppResources2.StyleableAttrs.ShutterButton_shutter_button_outer_circle_init_scale, getResources().getFraction(AppResources2.FractionRes.shutter_button_outer_circle_init_ratio, 1, 1));
        maxScale = typedArray.getFloat(AppResources2.StyleableAttrs.ShutterButton_shutter_button_outer_circle_max_scale, 0.98f);
        typedArray.recycle();


        // The ring starts at its resting scale; only the recording animators move it towards
        // maxScale.
        outerScale = initScale;

        outerPaint = new Paint();
        outerPaint.setAntiAlias(true);
        outerPaint.setDither(true);
        //设置绘制颜色
        outerPaint.setColor(outerNormalColor);
        //设置轮廓
        outerPaint.setStyle(Paint.Style.STROKE);
        //设置宽度
        outerPaint.setStrokeWidth(getCurrentStrokeWidth());
        // On hardware-accelerated canvases a shadow layer on drawn shapes needs software
        // rendering, so the whole view is switched to a software layer when the shadow is on.
        if (showOuterShadow) {
            //使用阴影层
            setLayerType(View.LAYER_TYPE_SOFTWARE, outerPaint);
            outerPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        }

        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        innerPaint.setDither(true);
        innerPaint.setColor(innerNormalColor);
        innerPaint.setStyle(Paint.Style.FILL);
        //视频录制按钮
        innerRectPaint = new Paint();
        innerRectPaint.setAntiAlias(true);
        innerRectPaint.setDither(true);
        innerRectPaint.setColor(innerNormalColor);

        flashPaint = new Paint();
        flashPaint.setAntiAlias(true);
        flashPaint.setDither(true);
        flashPaint.setStyle(Paint.Style.FILL);
        // The flash uses the inner colour but starts fully transparent; only the flash animator
        // raises its alpha.
        flashPaint.setColor(innerNormalColor);
        flashPaint.setAlpha(0);

        // A width or height read in the constructor would be 0, so the base size is taken on the
        // first layout pass that reports a non-empty view.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        if (getWidth() > 0 && getHeight() > 0) {
                            // The listener removes itself so that later resizes, including those
                            // made by setOuterCircleCurrentScale, never replace the base size;
                            // otherwise each scale step would compound on the last.
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            baseWidth = getWidth();
                            baseHeight = getHeight();
                        }
                    }
                });
    }


    // Picks the animation from the old and new mode together, then records the new mode. Repeating
    // the current mode does nothing, and a value outside the three constants is still stored
    // without any animation.
    public void setShutterButtonMode(int newMode) {
        if (mode == newMode) {
            return;
        }
        // Normal to stop fades the ring and grows the inner disk; recording to stop drops the
        // square and brings the disk back.
        if (newMode == MODE_VIDEO_STOP) {
            if (mode == MODE_NORMAL_SHOT) {
                // Both directions share one animator, and the alpha depends only on the animated
                // fraction; only the endpoints are replaced on later calls.
                animateOuterAlpha(0, 1).start();
            } else if (mode == MODE_VIDEO_RECORDING) {
                getVideoRecordingToStopAnimator().start();
            } else {
                invalidate();
            }
        } else if (newMode == MODE_VIDEO_RECORDING) {
            // Entering recording always runs the square-growing animator, whatever the previous
            // mode.
            getVideoStopToRecordingAnimator().start();
        } else if (newMode == MODE_NORMAL_SHOT) {
            if (mode == MODE_VIDEO_RECORDING) {
                // Cancelling a ValueAnimator also reports onAnimationEnd, and since mode still
                // reads recording here, that listener can start the flash; the flash is therefore
                // cancelled second. Both recording values are then reset by hand, because the
                // alpha animator only shrinks the disk and restores the ring alpha.
                getVideoStopToRecordingAnimator().cancel();
                getVideoRecordingFlashAnimator().cancel();
                rectSize = 0;
                outerScale = initScale;
            }
            animateOuterAlpha(1, 0).start();
        }
        // Set after the animators start, so end listeners that check mode see the new value once
        // they run.
        mode = newMode;
    }

    // Returns the one shared fade animator with its range set to start..end and does not start it.
    // The animated value is used directly as a 0 to 1 fraction for both the inner disk radius and
    // the ring alpha.
    private ValueAnimator animateOuterAlpha(float start, float end) {
        // For example, with maxAlpha 255 and videoModeOuterAlpha 155, change is 100, so at
        // fraction 0.5 the ring alpha is 205 and innerRadius is half of innerCircleRadius.
        final int change = maxAlpha - videoModeOuterAlpha;
        final boolean fadeOut = end > start;
        final int initAlpha = fadeOut ? maxAlpha : videoModeOuterAlpha;

        if (outerAlphaAnimator == null) {
            outerAlphaAnimator = ValueAnimator.ofFloat(start, end);
            outerAlphaAnimator.setDuration(200);
            outerAlphaAnimator.setInterpolator(new DecelerateInterpolator());
            outerAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedFraction = (float) animation.getAnimatedValue();
                    innerRadius = innerCircleRadius * animatedFraction;
                    int alpha = (int) (maxAlpha - animatedFraction * change);
                    outerPaint.setAlpha(alpha);
                    invalidate();
                }
            });
        }
        // Sets the endpoints on every call, so the existing listener runs the reversed range when
        // leaving video mode.
        outerAlphaAnimator.setFloatValues(start, end);
        return outerAlphaAnimator;
    }

    // Created on first use and then reused. Over 200ms it grows the square from 0 to
    // innerRectWidth and the ring from initScale to maxScale.
    private ValueAnimator getVideoStopToRecordingAnimator() {
        if (videoStopToRecordingAnimator == null) {
            final float change = maxScale - initScale;

            videoStopToRecordingAnimator = ValueAnimator.ofFloat(0, 1);
            videoStopToRecordingAnimator.setDuration(200);
            videoStopToRecordingAnimator.setInterpolator(new DecelerateInterpolator());
            videoStopToRecordingAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Hides the inner disk at once, because recording shows only the square.
                    innerRadius = 0;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Skipped if the mode changed during the run, or if a flash is already
                    // pulsing, so a second flash is never started on top of the first.
                    if (showRecordingFlash && mode == MODE_VIDEO_RECORDING && !getVideoRecordingFlashAnimator().isRunning()) {
                        getVideoRecordingFlashAnimator().start();
                    }
                }
            });

            videoStopToRecordingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedFraction = (float) animation.getAnimatedValue();
                    // At fraction 0.5 with a 28dp width, rectSize is 14dp; with initScale 0.8 and
                    // maxScale 0.98 the ring scale is 0.89.
                    rectSize = innerRectWidth * animatedFraction;
                    outerScale = initScale + animatedFraction * change;
                    invalidate();
                }
            });
        }
        return videoStopToRecordingAnimator;
    }

    // Undoes the recording look over 200ms: the flash stops and the square vanishes at the start,
    // then the disk regrows while the ring shrinks back.
    private ValueAnimator getVideoRecordingToStopAnimator() {
        if (videoRecordingToStopAnimator == null) {
            final float change = maxScale - initScale;

            videoRecordingToStopAnimator = ValueAnimator.ofFloat(0, 1);
            videoRecordingToStopAnimator.setDuration(200L);
            videoRecordingToStopAnimator.setInterpolator(new DecelerateInterpolator());
            videoRecordingToStopAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    getVideoRecordingFlashAnimator().cancel();
                    rectSize = 0;
                }
            });

            videoRecordingToStopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedFraction = (float) animation.getAnimatedValue();
                    innerRadius = innerCircleRadius * animatedFraction;
                    // Runs the ring scale back from maxScale to initScale while innerRadius goes
                    // from 0 up to innerCircleRadius.
                    outerScale = maxScale - animatedFraction * change;
                    invalidate();
                }
            });
        }
        return videoRecordingToStopAnimator;
    }

    // Pulses flash alpha from 0 to 128 and back, 400ms each way, until it is cancelled.
    private ValueAnimator getVideoRecordingFlashAnimator() {
        if (videoRecordingFlashAnimator == null) {
            videoRecordingFlashAnimator = ValueAnimator.ofInt(0, 128);
            //使用intEvaluator返回int类型值
            videoRecordingFlashAnimator.setDuration(400);
            // REVERSE with INFINITE repeats makes each odd pass run 128 back to 0, so the pulse
            // never jumps.
            videoRecordingFlashAnimator.setRepeatMode(ValueAnimator.REVERSE);
            videoRecordingFlashAnimator.setRepeatCount(ValueAnimator.INFINITE);
            videoRecordingFlashAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Cancel and end both clear the alpha, so a stopped flash leaves no tinted
                    // disk on screen.
                    flashPaint.setAlpha(0);
                    invalidate();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    flashPaint.setAlpha(0);
                    invalidate();
                }
            });
            videoRecordingFlashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    flashPaint.setAlpha((Integer) animation.getAnimatedValue());
                    invalidate();
                }
            });
        }
        return videoRecordingFlashAnimator;
    }


    /**
     * Apply color to the outer circle and inner circle.
     *
     * @param normal     indicate whether we need to apply the normal color or the contrast color
     *                   configured in the attributes
     * @param needShadow indicate whether we need to apply the shadow
     */
    @SuppressWarnings("WeakerAccess")
    public void applyColors(boolean normal, boolean needShadow) {
        // The chosen pair is stored even while pressed, so unlockColors can show it later.
        outerColor = normal ? outerNormalColor : outerContrastColor;
        innerColor = normal ? innerNormalColor : innerContrastColor;

        // The shadow is added only when both the caller and the show_outer_shadow attribute allow
        // it; every other call clears it.
        if (needShadow && showOuterShadow) {
            outerPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        } else {
            outerPaint.clearShadowLayer();
        }

        if (!pressed) {
            setColors(outerColor, innerColor);
        }
    }

    /**
     * Locks the colors to {@link #outerNormalColor} and {@link #innerNormalColor}.
     * Use this to show the button in a pressed state.
     */
    @SuppressWarnings("WeakerAccess")
    public void lockColors() {
        // Switches to the normal pair at once, whatever applyColors last chose.
        pressed = true;
        setColors(outerNormalColor, innerNormalColor);
    }

    /**
     * Reverts the colors to {@link #outerColor} and {@link #innerColor}.
     * Use this to show the button in a non-pressed state.
     */
    @SuppressWarnings("WeakerAccess")
    public void unlockColors() {
        // Does nothing unless a lockColors call came first, so repeated calls cause no redraw.
        if (pressed) {
            pressed = false;
            setColors(outerColor, innerColor);
        }
    }

    /**
     * Set up the outer circle color and inner circle color. Alpha will not apply to the outer
     * circle in this method.
     *
     * @param outer the outer circle color
     * @param inner the inner circle color
     */
    private void setColors(int outer, int inner) {
        // setColor replaces the alpha with the colour's own alpha, so the ring's current fade is
        // saved first; for example, a ring faded to 155 stays at 155 after switching to white.
        int alpha = outerPaint.getAlpha();
        outerPaint.setColor(outer);
        // restore the alpha value
        outerPaint.setAlpha(alpha);
        innerPaint.setColor(inner);
        innerRectPaint.setColor(inner);
        invalidate();
    }

    // Reuses one RectF and sets it to a square of side rectSize around the view centre; in a 100px
    // view with rectSize 28 it spans 36 to 64 on both axes.
    private RectF getRectF() {
        if (rect == null) {
            rect = new RectF();
        }
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        rect.set(centerX - rectSize / 2, centerY - rectSize / 2, centerX + rectSize / 2, centerY
                + rectSize / 2);
        return rect;
    }

    // The stroke is drawn centred on the path, so half its width is taken off to keep the ring
    // inside the view; for a 200px width, a 6px stroke and scale 0.9, the radius is (100 - 3) *
    // 0.9 = 87.3.
    private float getOuterCircleRadius() {
        return ((getWidth() / 2) - getCurrentStrokeWidth() / 2) * outerScale;
    }

    // @Keep stops code shrinking from removing or renaming this setter. It scales the view from
    // the recorded base size, so it needs the first layout to have happened; before that the base
    // size is 0.
    @Keep
    public void setOuterCircleCurrentScale(float scale) {
        currentScale = scale;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = Math.round(baseWidth * scale);
        layoutParams.height = Math.round(baseHeight * scale);
        setLayoutParams(layoutParams);
        // The stroke width follows the scale, so the ring stays in proportion as the view resizes.
        outerPaint.setStrokeWidth(getCurrentStrokeWidth());
        requestLayout();
        invalidate();
    }

    private float getCurrentStrokeWidth() {
        return outerMaxStrokeWidth * currentScale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The flash fills the whole outer disk and is drawn first, so the ring, inner disk and
        // square sit on top of it.
        super.onDraw(canvas);
        //画录制闪烁
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getOuterCircleRadius(), flashPaint);
        //画外圆
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getOuterCircleRadius(), outerPaint);
        // The inner disk is scaled with currentScale, like the stroke; the square is not.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, innerRadius * currentScale, innerPaint);
        // rectSize 0 gives an empty rectangle, so the square is drawn only while rectSize is above
        // 0.
        if (!getRectF().isEmpty()) {
            //视频录制期间， 画一个圆角矩形
            canvas.drawRoundRect(getRectF(), cornerRadius, cornerRadius, innerRectPaint);
        }
    }
}
