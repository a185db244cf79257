/*
 * Draws a small switch: a pill-shaped track of fixed dp height centered in the view, and a round
 * knob whose center slides along it as coefficient goes from 0 to 1. turnOn switches to the on
 * colors, which onDraw applies at its next pass, and reset restores the off colors, zeroes the
 * position and invalidates the view.
 */
package com.belbera.zodiac.launcher.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.priledor.style.picscollage.ViewClipUtil;

public class ToggleView extends View {
    private Paint trackPaint = new Paint();
    private Paint thumbPaint;
    private boolean on;
    private boolean pending;
    private float coefficient;
    private float density;

    public ToggleView(Context context) {
        this(context, null);
    }

    public ToggleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(0xFFF1F1F1);
        setLayerType(View.LAYER_TYPE_SOFTWARE, trackPaint);
        thumbPaint = new Paint();
        thumbPaint.setColor(0xFFC6C5C5);
        // Density is read once, and every size in onDraw multiplies it to turn dp into pixels.
        density = getResources().getDisplayMetrics().density;
    }

    public void setCoefficient(float coefficient) {
        this.coefficient = coefficient;
        ViewClipUtil.refresh(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float h = getHeight();
        final float w = getWidth();
        // The on colors are written into the paints here, and nothing but reset sets them back.
        if (on) {
            thumbPaint.setColor(0xFF7FCAC3);
            trackPaint.setColor(0xFF009688);
        }
        float height = 7.6f * density;
        float radius = 3.8f * density;
        float cy = h / 2f;
        float halfWidth = 7.5f * density;
        // The track ends are 15dp apart and centered; e.g. with density 2 and width 100, cx = (100
        // - 30) / 2 = 35, so the track spans 35 to 65.
        float cx = (w - halfWidth * 2) / 2f;
        canvas.drawCircle(cx, cy, radius, thumbPaint);
        canvas.drawCircle(w - cx, cy, radius, thumbPaint);
        // The end circles have a radius of half the bar height, so together they round off the
        // bar's ends.
        float top = (h - height) / 2f;
        canvas.drawRect(cx, top, w - cx, h - top, thumbPaint);
        // The knob moves from cx at coefficient 0 to w - cx at 1; in the example above, 0.5 gives
        // 35 + 0.5 * 30 = 50, and its radius is 7.6dp / 1.2.
        canvas.drawCircle(coefficient * (w - 2f * cx) + cx, cy,
                height / 1.2f, trackPaint);
    }

    /**
     * Unlike reset, this does not invalidate, so the new colors appear only when the view is next
     * redrawn.
     */
    public void turnOn() {
        on = true;
        coefficient = 0;
    }

    public void reset() {
        on = false;
        pending = false;
        coefficient = 0f;
        trackPaint.setColor(0xFFF1F1F1);
        thumbPaint.setColor(0xFFC6C5C5);
        invalidate();
    }

    public void markPending() {
        pending = true;
    }
}
