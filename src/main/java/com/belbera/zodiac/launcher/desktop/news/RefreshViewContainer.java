/*
 * LinearLayout that paints a colored circle growing from its center, plus centered white hint
 * text, beneath its children. setRippleColor starts a 180 ms accelerating animation whose fraction
 * scales the circle radius from 0 up to half the view's diagonal, so the finished circle reaches
 * the corners. setHintText measures the text width once for horizontal centering, and the font
 * metrics are measured once in the constructor. dispatchDraw paints the circle, then the text,
 * then the children on top.
 */
package com.belbera.zodiac.launcher.desktop.news;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.priledor.style.picscollage.AnimationListener;
import com.priledor.style.picscollage.DisplayUtils;

public class RefreshViewContainer extends LinearLayout {

    private static final String TAG = RefreshViewContainer.class.getSimpleName();

    private String hintText = "";
    private String displayText = "";
    private int rippleColor = 0;
    private int paintColor = 0;
    private ValueAnimator animator;
    /**
     * Shared by the circle and the text; its color is reset before each draw and its text size
     * stays at 16 dp.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textHeight;
    private int textBaselineOffset;
    private int hintWidth;
    /**
     * Animated fraction in 0..1; it starts at 0, so no circle shows until setRippleColor runs.
     */
    private float rippleProgress;

    private int maxRadius;

    public RefreshViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        {
            paint.setTextSize(DisplayUtils.dp(16.0F));
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Full line height from top to bottom extent; -top is the distance from the line's top
            // to the baseline, used to turn a top-aligned y into a baseline y.
            textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
            textBaselineOffset = (int) -fontMetrics.top;

            animator = ValueAnimator.ofFloat(0, 1f);
            animator.setDuration(180);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    rippleProgress = animation.getAnimatedFraction();
                    // Without invalidate the view would not redraw on each animation frame.
                    invalidate();
                }
            });
            animator.addListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Pinning the value at start and end makes each run grow from nothing and
                    // finish at full size.
                    rippleProgress = 0f;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    rippleProgress = 1f;
                }
            });
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Zero-sized passes are skipped, keeping the previous radius.
        if (w == 0 || h == 0) {
            return;
        }
        // Half the diagonal, e.g. a 300x400 view has diagonal 500, so maxRadius is 250.
        maxRadius = (int) (Math.sqrt(w * w + h * h) / 2);
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        displayText = hintText;
        // Measured here with the 16 dp paint so dispatchDraw can center without measuring again on
        // every frame.
        hintWidth = (int) paint.measureText(hintText);
    }

    public void setRippleColor(int color) {
        rippleColor = color;
        paintColor = color;
        // Restarting the animator regrows the circle from zero in the new color.
        animator.start();
    }

    private void setChildrenVisible(boolean visible) {
        int visibility = visible ? VISIBLE : INVISIBLE;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            getChildAt(i).setVisibility(visibility);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        paint.setColor(paintColor);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, maxRadius * rippleProgress, paint);
        int x = (getWidth() - hintWidth) / 2;
        // Centers the line box and then shifts down to the baseline, e.g. height 60, textHeight 20
        // and offset 16 give y = 20 + 16 = 36.
        int y = (getHeight() - textHeight) / 2 + textBaselineOffset;
        paint.setColor(Color.WHITE);
        canvas.drawText(displayText, x, y, paint);
        // Children are drawn last, so they appear over the circle and the text.
        super.dispatchDraw(canvas);
    }
}
