/*
 * Draws a background bitmap and then a second bitmap over it, while an animator drives a progress
 * value from 0 to 1.5 over 580 ms with an accelerating curve. Each animation step rebuilds a
 * centered rectangle from the measured size, clears the oval inside it on the mask canvas when one
 * is set, and invalidates so that onDraw repaints both bitmaps.
 */
package com.belbera.zodiac.launcher.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.priledor.style.picscollage.AnimatorFactory;

public class HoleLayerView extends View {

    private Bitmap backgroundBitmap;
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private ValueAnimator animator;
    /**
     * Animated value in the range 0 to 1.5. It scales the oval relative to the view size.
     */
    private float animationProgress;

    private Bitmap holeBitmap;
    private Canvas maskCanvas;
    private RectF holeRect;
    /**
     * Copied from the measured size in onMeasure. Until the first measure pass they are 0, and the
     * oval collapses to a point.
     */
    private int height;
    private int width;

    public HoleLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoleLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        holeRect = new RectF();

        animator = AnimatorFactory.ofFloat(this, new float[]{0F, 1.5F});
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(580);
        animator.setInterpolator(new AccelerateInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationProgress = (Float) animation.getAnimatedValue();
                updateHoleRect();
                invalidate();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes from the measure specs and is kept in the width and height fields.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until both bitmaps are set.
        if (backgroundBitmap == null || holeBitmap == null) {
            return;
        }
        canvas.drawBitmap(backgroundBitmap, 0, 0, bitmapPaint);
        canvas.drawBitmap(holeBitmap, 0, 0, bitmapPaint);
    }

    private void updateHoleRect() {
        // The rectangle is centered and spans progress times the view size. For a 200 px width at
        // progress 0.5, left is 50 and right is 150. At 1.5 it runs from -50 to 250, and the oval
        // then reaches past all four corners.
        float left = (width * (1 - animationProgress)) / 2;
        float right = (width * (1 + animationProgress)) / 2;
        float top = (height * (1 - animationProgress)) / 2;
        float bottom = (height * (1 + animationProgress)) / 2;
        holeRect.set(left, top, right, bottom);
        // The clearing oval is drawn without erasing earlier ones, so the cleared area only grows
        // as progress rises.
        if (maskCanvas != null) {
            maskCanvas.drawOval(holeRect, clearPaint);
        }
    }
}
