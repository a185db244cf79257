/*
 * Draws DIGIT_COUNT circles spaced evenly across the width, filling as many from the left as the
 * string given to setText has characters and outlining the rest; the characters themselves are
 * never drawn.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of passcode slots: one circle per digit, filled for each digit already typed.
 */
public class PassCodeDigitalView extends View {

    private static final int DIGIT_COUNT = 4;

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only its length matters; null becomes empty so onDraw can always call length.
     */
    private String text = "";

    public PassCodeDigitalView(Context context) {
        this(context, null);
    }

    public PassCodeDigitalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PassCodeDigitalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1.5f * density);
        strokePaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    public int getDigitCount() {
        return DIGIT_COUNT;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 32dp per slot and 32dp of height, and the parent's measure spec can override
        // either.
        int width = resolveSize((int) (DIGIT_COUNT * 32 * density), widthMeasureSpec);
        int height = resolveSize((int) (32 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = (float) getWidth() / DIGIT_COUNT;
        // A quarter of the smaller of slot width and height, so each circle's diameter is half its
        // slot; e.g. 4 slots in 256 by 64 px gives radius 16.
        float radius = Math.min(slot, getHeight()) / 4f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < DIGIT_COUNT; i++) {
            float cx = slot * i + slot / 2f;
            // A string longer than DIGIT_COUNT fills every circle and adds none.
            canvas.drawCircle(cx, cy, radius, i < text.length() ? fillPaint : strokePaint);
        }
    }
}
