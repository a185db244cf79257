/*
 * Draws a circular progress indicator. setProgress clamps the value to 0..100 and asks for a
 * redraw. onDraw then rebuilds the ring bounds from the current size and draws three things: a
 * faint full track, a white arc sweeping clockwise from the top in proportion to the progress, and
 * the rounded percentage centred in the ring. All three paints are set up once in the constructor,
 * in density-scaled pixels.
 */
package com.belbera.zodiac.launcher.customize.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress (0 to 100) and shows it as a
 * percentage in its middle.
 */
public class PercentageProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float progress;

    public PercentageProgressView(Context context) {
        this(context, null);
    }

    public PercentageProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentageProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFFFFFF);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
    }

    /** Progress in percent; values outside 0..100 are clamped. */
    public void setProgress(float progress) {
        // For example, 150 becomes 100 and -5 becomes 0; invalidate then schedules onDraw with the
        // new value.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the oval's edge, so insetting by the full stroke width keeps it
        // inside the view; on a density-2 screen the inset is 8 px.
        float inset = progressPaint.getStrokeWidth();
        ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(ring, trackPaint);
        // -90 degrees is twelve o'clock and the sweep is 3.6 degrees per percent, so progress 25
        // sweeps 90 degrees to three o'clock.
        canvas.drawArc(ring, -90f, 360f * progress / 100f, false, progressPaint);
        // Ascent is negative and descent positive, so subtracting their mean from the centre moves
        // the baseline down until the glyphs sit vertically centred.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        // Math.round shows 49.5 as "50%" and 0.4 as "0%".
        canvas.drawText(Math.round(progress) + "%", getWidth() / 2f, y, textPaint);
    }
}
