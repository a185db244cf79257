/*
 * Draws a horizontal progress bar whose filled part uses a teal-to-blue gradient, with a decoded
 * bitmap repeatedly sweeping left to right across the filled part. `setProgress` takes a
 * percentage and sets the fill width, fading both paints above 90 when fade-out is on. The looping
 * animator drives `animatedOffset` from 0 to 1 and redraws on each frame. `start`, `stop` and the
 * attach and detach callbacks together keep the animator running only while `animating` is true
 * and the view is in a window.
 */
package com.belbera.zodiac.launcher.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.belbera.zodiac.launcher.R;

public class SmoothProgressBar extends View {

    private Bitmap bitmap;
    private Rect bitmapRect;
    private Rect progressRect;
    private Paint primaryPaint;
    private Paint secondaryPaint;
    private ValueAnimator animator;
    private float animatedOffset = 0;
    private float progress;
    private boolean animating;
    private boolean fadeOut;

    public SmoothProgressBar(Context context) {
        this(context, null);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        primaryPaint = new Paint();
        secondaryPaint= new Paint();
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ahu);
        bitmapRect = new Rect();
        progressRect= new Rect();

        // Each 1.5 s cycle accelerates from 0 to 1 and then restarts from 0 indefinitely.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(1500);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != 0) {
            // The gradient spans the current width, so it is rebuilt whenever the width changes to
            // a non-zero value.
            primaryPaint.setShader(new LinearGradient(0, 0, w, 0, 0xFF33DDCF, 0xFF00AEFF, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        // The fill width is width times progress over 100; for example, width 300 at progress 40
        // gives 120.
        progressRect.set(0, 0, (int) (getWidth() * progress / 100), getHeight());
        canvas.drawRect(progressRect, primaryPaint);
        // Clipping to the filled area keeps the sweeping bitmap from showing past the current
        // progress.
        canvas.clipRect(progressRect);

        // The bitmap's right edge moves from 0 to the full width, so at offset 0 it sits fully off
        // the left edge; it is stretched to the view's height.
        bitmapRect.set((int) (getWidth() * animatedOffset - bitmap.getWidth()), 0,
                (int) (getWidth() * animatedOffset), getHeight());
        canvas.drawBitmap(bitmap, null, bitmapRect, secondaryPaint);
    }

    public void setProgress(float percent) {
        progress = percent;
        // Alpha falls linearly from 1 at 90 to 0 at 100; for example, 95 gives 0.5, which becomes
        // 127.
        if (percent > 90 && fadeOut) {
            float alpha = 1.0f - (percent - 90)/ 10;
            primaryPaint.setAlpha((int) (alpha * 255));
            secondaryPaint.setAlpha((int) (alpha * 255));
        } else {
            primaryPaint.setAlpha(255);
            secondaryPaint.setAlpha(255);
        }
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void start() {
        animating = true;
        if (animator.isRunning()) {
            animator.cancel();
        }
        // Starting waits 100 ms and checks again, so a `stop` in between or a missing window token
        // cancels the animation instead.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animating && getWindowToken() != null) {
                    animator.start();
                } else {
                    animator.cancel();
                }
            }
        }, 100);
    }

    public void stop() {
        animating = false;
        if (animator.isRunning()) {
            animator.cancel();
        }
    }

    public void setFadeOut(boolean fadeOut) {
        this.fadeOut = fadeOut;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the animation if `start` was called while the view was detached.
        if (animating && !animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

}
