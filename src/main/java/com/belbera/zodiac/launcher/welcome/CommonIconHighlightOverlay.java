/*
 * Dims the screen and cuts a clear circular hole around a chosen point, then draws a growing ring
 * around the hole, five orbiting bitmaps and text lines that fade in. The caller sets the centre
 * and options, then calls playIntroAndLoop, which starts an intro animator set and an endless
 * rotation animator. The @Keep setters store progress values that dispatchDraw reads, and the
 * rotation animator's invalidate on every frame redraws the view. State moves from NEW to
 * APPEARING, LOOPING, DISMISSING and DISMISSED. Clicks, Back and Home only start the dismiss
 * animation while LOOPING, and the end of that animation stops the loop and the Home watcher and
 * notifies the listener.
 */
package com.belbera.zodiac.launcher.welcome;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AnimationListener;
import com.priledor.style.picscollage.DismissListener;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.HomeKeyWatcher;

import java.util.ArrayList;
import java.util.List;

public class CommonIconHighlightOverlay extends LinearLayout implements View.OnClickListener, HomeKeyWatcher.HomeKeyListener {
    /**
     * Each ball's orbit radius as a multiple of the hole radius. With a hole radius of 100px, ball
     * 3 circles at 167px once ballsOrbitRadiusProgress reaches 1.
     */
    private static final float[] ORBIT_SCALES = new float[] { 1.35f, 1.28f, 1.22f, 1.67f, 1.49f };
    private static final float[] ORBIT_ANGLES = new float[] {
            (float) Math.toRadians(0.0f),
            (float) Math.toRadians(30.0f),
            (float) Math.toRadians(120.0f),
            (float) Math.toRadians(180.0f),
            (float) Math.toRadians(240.0f),
    };
    /**
     * Multipliers on the shared orbitAngle, so the balls drift apart over time instead of turning
     * as one rigid group.
     */
    private static final float[] ORBIT_SPEEDS = new float[] { 0.89f, 1.07f, 1.33f, 1.0f, 1.03f };

    enum AnimationState {
        NEW, APPEARING, LOOPING, DISMISSING, DISMISSED
    }

    // 当前动画状态
    private AnimationState state = AnimationState.NEW;
    // 高亮圆心
    private int centerX;
    private int centerY;
    // 高亮圆心的最终半径
    private int finalRadius;

    // 背景渐变色
    private ArgbEvaluator argbEvaluator;

    // 屏幕宽高
    private int screenWidth;
    private int screenHeight;

    // 用于高亮的圆的属性
    private float highlightCircleProgress;
    private float maxRadius;

    // 扩散环的属性
    private Paint ringPaint;
    private float ringProgress;
    private float ringStrokeWidth;

    // 5个小球绕圈的轨道
    private float ballsOrbitRadiusProgress;
    private Bitmap[] ballBitmaps;
    private Paint ballPaint;

    // 各个 TextView 的位置要往下偏移的像素数
    private float textOffsetY;
    private List<View> textViews = new ArrayList<>(4);
    private Paint clearPaint;

    private ValueAnimator loopAnimator;
    // 循环动画已完成的整圈次数
    private int loopCount;
    // 当前的轨道角度
    private float orbitAngle;

    // 是否支持 onClick 时 Dismiss
    private boolean dismissOnClick = true;
    private boolean respondsToUserLeaveHint = true;
    private DismissListener dismissListener;

    // 用于出现时监听 Home 键
    private HomeKeyWatcher homeKeyWatcher = new HomeKeyWatcher(this.getContext());

    public CommonIconHighlightOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);

        int[] resIds = new int[] { R.drawable.ac5, R.drawable.ac6, R.drawable.ac7, R.drawable.ac8, R.drawable.ac9 };
        ballBitmaps = new Bitmap[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            ballBitmaps[i] = BitmapFactory.decodeResource(getResources(), resIds[i]);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setOnClickListener(this);

        // The child with id aft is resized to the status bar height. It is skipped if the layout
        // has no such child.
        View caffeTopView = findViewById(R.id.aft);
        if (caffeTopView != null) {
            ViewGroup.LayoutParams lp = caffeTopView.getLayoutParams();
            lp.height = DisplayUtils.getStatusBarHeight(getContext());
            caffeTopView.requestLayout();
        }

        screenWidth = DisplayUtils.getScreenWidth(getContext());
        screenHeight = DisplayUtils.getScreenHeight(getContext());
        finalRadius = DisplayUtils.dpToPx(47f);
        textOffsetY = DisplayUtils.dpToPx(20f);
        ringStrokeWidth = getResources().getDimension(R.dimen.zh);
        argbEvaluator = new ArgbEvaluator();

        // A hardware layer gives the CLEAR paint in dispatchDraw this view's own layer to work on,
        // so the hole shows the content behind the overlay rather than a black cut-out.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringStrokeWidth);
        ringPaint.setColor(getResources().getColor(R.color.qv));

        ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ballPaint.setStyle(Paint.Style.FILL);

        textViews.clear();
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            View curView = getChildAt(i);
            if (curView instanceof TextView) {
                textViews.add(curView);
                curView.setAlpha(0f);
                curView.setTranslationY(textOffsetY);
            }
        }

        homeKeyWatcher.setHomeKeyListener(this);
    }

    void setCenter(int centerX, int centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    void setRespondsToUserLeaveHint(boolean respondsToUserLeaveHint) {
        this.respondsToUserLeaveHint = respondsToUserLeaveHint;
    }

    /**
     * Call this only after setCenter. interpolateRadius fixes maxRadius from the centre on the
     * first draw and does not recompute it later.
     */
    void playIntroAndLoop() {
        if (homeKeyWatcher != null) {
            homeKeyWatcher.startWatching();
        }

        state = AnimationState.APPEARING;

        // The intro set receives this view as its target. When the set ends, the state becomes
        // LOOPING, and only from then on can dismiss run.
        AnimatorSet introAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.d);
        introAnimatorSet.setTarget(this);
        introAnimatorSet.addListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                state = AnimationState.LOOPING;
            }
        });

        // 第一个子 Animator 是扩散环的，用交叠一点儿的动画
        Animator ringValueAnimator = introAnimatorSet.getChildAnimations().get(0);
        ringValueAnimator.setInterpolator(new TimeInterpolator() {
            private final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

            @Override
            public float getInterpolation(float input) {
                float ratio;
                // The ring overshoots to 1.023 by 71% of its time, then eases back to 1.0. For
                // example, input 0.355 gives decelerate(0.5) = 0.75, times 1.023 = 0.767. Input
                // 0.71 gives 1.023. Input 1.0 gives 1.0.
                if (input < 0.71f) {
                    ratio = decelerateInterpolator.getInterpolation(input / 0.71f) * 1.023f;
                } else {
                    // This step also sets ringProgress, which grows linearly from 0 to 1 over the
                    // last 29% of the ring animation. dispatchDraw multiplies the ring's stroke
                    // width by it.
                    ratio = ringProgress = (input - 0.71f) / (1.0f - 0.71f);
                    ratio = 1.023f - decelerateInterpolator.getInterpolation(ratio) * (1.023f - 1.0f);
                }
                return ratio;
            }
        });

        introAnimatorSet.start();

        // One turn of 2π radians takes 8600 ms and repeats without end.
        final float angle = (float) Math.toRadians(360.0);
        loopAnimator = ValueAnimator.ofFloat(0, angle);
        loopAnimator.setDuration(8600);
        loopAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loopAnimator.setInterpolator(new LinearInterpolator());
        loopAnimator.addListener(new AnimationListener() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // Counting completed turns lets orbitAngle keep growing rather than wrapping back
                // to 0. If it wrapped, balls with speeds other than 1.0 would jump at each repeat.
                // On the second turn, a value of 0.5 gives orbitAngle 6.783, and ball 0 then sits
                // at 6.037 rad rather than jumping to 0.445.
                if (loopAnimator == animation) {
                    loopCount++;
                }
            }
        });
        // This is the only invalidate call in the class, so it also redraws the changes made by
        // the progress setters.
        loopAnimator.addUpdateListener(animation -> {
            orbitAngle = (float) animation.getAnimatedValue() + loopCount * angle;
            invalidate();
        });
        loopAnimator.start();
    }

    @Keep
    public void setHighlightCircleProgress(float highlightCircleProgress) {
        this.highlightCircleProgress = highlightCircleProgress;
    }

    @Keep
    public void setBallsOrbitRadiusProgress(float ballsOrbitRadiusProgress) {
        this.ballsOrbitRadiusProgress = ballsOrbitRadiusProgress;
    }

    /**
     * Each line only changes if that many TextView children were found, so a layout with fewer
     * text lines is ignored safely.
     */
    @Keep
    public void setTextLine1ShowProgress(float textLine1ShowProgress) {
        if (textViews.size() >= 1) {
            applyTextProgress(textLine1ShowProgress, textViews.get(0));
        }
    }

    @Keep
    public void setTextLine2ShowProgress(float textLine2ShowProgress) {
        if (textViews.size() >= 2) {
            applyTextProgress(textLine2ShowProgress, textViews.get(1));
        }
    }

    @Keep
    public void setTextLine3ShowProgress(float textLine3ShowProgress) {
        if (textViews.size() >= 3) {
            applyTextProgress(textLine3ShowProgress, textViews.get(2));
        }
    }

    /**
     * Progress 0 hides the view at full offset, and progress 1 shows it in place. With an offset
     * of 60px, progress 0.25 gives alpha 0.25 and a translation of 45px.
     */
    private void applyTextProgress(float progress, View textView) {
        textView.setAlpha(progress);
        textView.setTranslationY(textOffsetY * (1f - progress));
    }

    /* View.OnClickListener ---------------------------------------------------- */

    @Override
    public void onClick(View v) {
        // dismiss does nothing unless the state is LOOPING, so a click during the intro is
        // ignored.
        if (dismissOnClick) {
            dismiss();
        }
    }

    /* HomeKeyListener --------------------------------------------------------- */

    boolean handleBackPress() {
        // Returns true when the press should be consumed.
        return handleUserLeaveHint();
    }

    @Override
    public void onHomePressed() {
        handleUserLeaveHint();
    }

    /**
     * @return 是否消费此事件
     */
    private boolean handleUserLeaveHint() {
        // Returns true whenever responsiveness is enabled, even if dismiss ignored the request
        // because the intro was still playing. Back is therefore consumed during the intro too.
        if (respondsToUserLeaveHint) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onRecentAppsPressed() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Fields are set to null after stopping, so this code and the dismiss end listener never
        // stop the same animator or watcher twice.
        if (loopAnimator != null) {
            loopAnimator.cancel();
            loopAnimator = null;
        }

        if (homeKeyWatcher != null) {
            homeKeyWatcher.stopWatching();
            homeKeyWatcher = null;
        }
    }

    /* 播放结束动画 */
    private boolean dismiss() {
        // The check on LOOPING also keeps a second click or key press during DISMISSING from
        // starting a second dismiss animation.
        if (isLooping()) {
            state = AnimationState.DISMISSING;

            if (dismissListener != null) {
                dismissListener.onDismissStart();
            }

            AnimatorSet dismissAnimatorSet = (AnimatorSet) AnimatorInflater
                    .loadAnimator(getContext(), R.animator.e);
            dismissAnimatorSet.setTarget(this);
            dismissAnimatorSet.addListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The ring width is zeroed when the exit starts, so only the hole and the
                    // balls animate out.
                    ringProgress = 0f;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The rotation loop keeps running through the dismiss animation and is only
                    // cancelled here, so the balls keep orbiting while they leave.
                    super.onAnimationEnd(animation);
                    state = AnimationState.DISMISSED;
                    if (loopAnimator != null) {
                        loopAnimator.cancel();
                        loopAnimator = null;
                    }
                    if (homeKeyWatcher != null) {
                        homeKeyWatcher.stopWatching();
                        homeKeyWatcher = null;
                    }
                    if (dismissListener != null) {
                        dismissListener.onDismissEnd();
                    }
                }
            });
            dismissAnimatorSet.start();
            return true;
        }
        return false;
    }

    boolean isLooping() {
        return state == AnimationState.LOOPING;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float radius = interpolateRadius(highlightCircleProgress);
        // The backdrop darkens from transparent to 0xe6000000 as the hole shrinks. Then the CLEAR
        // circle cuts out the hole.
        canvas.drawColor((Integer) argbEvaluator.evaluate(highlightCircleProgress, 0x00000000, 0xe6000000));
        canvas.drawCircle(centerX, centerY, radius, clearPaint);

        // 绘制顺序：透明圆形、扩散环、小球，最后是说明文字
        float ringStrokeWidth = this.ringStrokeWidth * ringProgress;
        // The ring is centred half a stroke outside the hole, so its inner edge lies on the hole's
        // edge. When ringProgress is 0, the stroke width is 0.
        ringPaint.setStrokeWidth(ringStrokeWidth);
        canvas.drawCircle(centerX, centerY, radius + ringStrokeWidth / 2f, ringPaint);

        // The alpha eases out with the orbit progress. At 0.5 it is 1 - 0.25 = 0.75, which is
        // alpha 191.
        float ballAlpha = (float) (1.0 - Math.pow(1 - ballsOrbitRadiusProgress, 2));
        ballPaint.setFilterBitmap(true);
        ballPaint.setDither(true);
        ballPaint.setAlpha(Math.round(ballAlpha * 255));

        for (int i = 0; i < 5; i++) {
            float drawRadius = radius * ORBIT_SCALES[i] * ballsOrbitRadiusProgress;
            // Angles are negated because screen y points down, so the balls move counter-clockwise
            // on screen. Each bitmap is centred by subtracting half its size.
            float drawAngle = -ORBIT_ANGLES[i] - orbitAngle * ORBIT_SPEEDS[i];
            canvas.drawBitmap(ballBitmaps[i],
                    (float) (centerX + drawRadius * Math.cos(drawAngle) - ballBitmaps[i].getWidth() / 2),
                    (float) (centerY + drawRadius * Math.sin(drawAngle) - ballBitmaps[i].getHeight() / 2),
                    ballPaint);
        }

        // Children, meaning the text lines, are drawn last, on top of the backdrop and the balls.
        super.dispatchDraw(canvas);
    }

    private float interpolateRadius(float progress) {
        // maxRadius is the distance from the centre to the farthest screen corner, so at progress
        // 0 the hole covers the whole screen. For a 1080x1920 screen with the centre at
        // (540,1800), that distance is hypot(540,1800) ≈ 1879.
        if (maxRadius == 0f) {
            float maxRadiusX = Math.max(Math.max((float) Math.hypot(centerX - 0, centerY - 0),
                    (float) Math.hypot(centerX - screenWidth, centerY - 0)),
                    (float) Math.hypot(centerX - 0, centerY - screenHeight));
            float maxRadiusXY = Math.max(
                    (float) Math.hypot(centerX - screenWidth, centerY - screenHeight), maxRadiusX);
            maxRadius = maxRadiusXY;
        }
        // This is a linear blend from maxRadius to finalRadius. With finalRadius 141 and progress
        // 0.5, the radius is 1879 + (141 - 1879) × 0.5 = 1010.
        return maxRadius + (finalRadius - maxRadius) * progress;
    }

}
