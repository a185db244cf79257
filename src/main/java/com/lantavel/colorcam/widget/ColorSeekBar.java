/*
 * Maps a 0..100 thumb position onto nine evenly spaced color stops and reports the blended color.
 * onSizeChanged fixes the bar rectangle and its gradient, and both onDraw and onTouchEvent depend
 * on them, so touches before the first layout are ignored while the bar width is still zero. Each
 * touch recomputes the position from the pointer's x, redraws, and notifies the listener:
 * onColorChange on down and move, onColorChangeFinished on up and cancel, both carrying the
 * coordinates where the drag began.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar of colors (black, the hues, white) with a thumb; dragging the thumb picks the
 * color under it. The position runs from 0 (left end) to 100 (right end).
 */
public class ColorSeekBar extends View {

    /**
     * Color change listener: onColorChange while the thumb moves, onColorChangeFinished when it
     * is let go.
     */
    public interface OnColorChangeListener {
        void onColorChange(int startX, int startY, int currentColor);

        void onColorChangeFinished(int startX, int startY, int currentColor);
    }

    /**
     * Stops in order from left to right; getColor and the gradient both space them evenly, so the
     * drawn bar and the reported color agree.
     */
    private static final int[] COLORS = {Color.BLACK, 0xFFFF0000, 0xFFFF8800, 0xFFFFFF00, 0xFF00FF00,
            0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, Color.WHITE};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final float barHeight;
    private final float thumbRadius;
    /**
     * Thumb position as a float in 0..100, so a drag can land between whole steps even though
     * setColorBarPosition takes an int.
     */
    private float position;
    private OnColorChangeListener listener;
    /**
     * Pointer coordinates at ACTION_DOWN, passed unchanged with every later callback of that drag.
     */
    private float startX;
    private float startY;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barHeight = 6f * density;
        thumbRadius = 10f * density;
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(2f * density);
        thumbBorderPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the thumb to the position (0-100) and reports the color there. */
    public void setColorBarPosition(int position) {
        this.position = Math.max(0, Math.min(100, position));
        invalidate();
        if (listener != null) {
            // A position set from code reports 0, 0 as start coordinates, since no touch is
            // involved.
            listener.onColorChange(0, 0, getColor());
        }
    }

    /** The color at the thumb. */
    public int getColor() {
        // Example: position 56.25 gives f = 4.5, so i = 4 and t = 0.5, halfway from green to cyan,
        // which is rgb(0, 255, 128).
        float f = position / 100f * (COLORS.length - 1);
        // Capping i at length - 2 keeps i + 1 in range at position 100, where f = 8 yields i = 7
        // and t = 1, giving white.
        int i = Math.min(COLORS.length - 2, (int) f);
        float t = f - i;
        int a = COLORS[i];
        int b = COLORS[i + 1];
        return Color.rgb(
                Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * t),
                Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * t),
                Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bar is inset by the thumb radius on both sides so the thumb circle stays inside the
        // view at 0 and at 100.
        barRect.set(thumbRadius, h / 2f - barHeight / 2f, w - thumbRadius, h / 2f + barHeight / 2f);
        barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for the thumb's diameter plus vertical padding; the width comes from the
        // layout.
        int h = Math.round(thumbRadius * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(barRect, barHeight / 2f, barHeight / 2f, barPaint);
        float x = barRect.left + barRect.width() * position / 100f;
        thumbPaint.setColor(getColor());
        canvas.drawCircle(x, getHeight() / 2f, thumbRadius * 0.8f, thumbPaint);
        canvas.drawCircle(x, getHeight() / 2f, thumbRadius * 0.8f, thumbBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || barRect.width() <= 0) {
            return false;
        }
        // The pointer is clamped to the bar, so dragging past either end pins the position at 0 or
        // 100.
        float x = Math.max(barRect.left, Math.min(barRect.right, event.getX()));
        position = (x - barRect.left) / barRect.width() * 100f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                if (getParent() != null) {
                    // Stops the parent from intercepting the rest of this gesture, so a scrolling
                    // container cannot take the drag over.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                invalidate();
                if (listener != null) {
                    listener.onColorChange((int) startX, (int) startY, getColor());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                invalidate();
                if (listener != null) {
                    listener.onColorChangeFinished((int) startX, (int) startY, getColor());
                }
                return true;
            default:
                return true;
        }
    }
}
