/*
 * Holds a value between min and max and maps it linearly onto a horizontal track inset 12dp from
 * each padded edge; xOf turns values into x for drawing, and onTouchEvent inverts that mapping for
 * touches. Every stored value goes through clamp, so min and max must be set before the default
 * and progress are clamped, as setValues does. setProgress and reset move the thumb without
 * notifying, while touches notify the listener: start then change on down, change on move, change
 * then end on up or cancel.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The editor's intensity slider: a track from min to max with a thumb at the progress and a mark
 * at the default value; the part between the default and the thumb is highlighted, so a range of
 * -100..100 with default 0 fills from the middle. The value is shown above the thumb while it is
 * dragged.
 */
public class CustomSeekBar extends View {

    /** Progress changes: the value rounded, and the value itself. */
    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, float progressValue);

        default void onProgressChangeStart(int progress, float progressValue) {
        }

        default void onProgressChangeEnd(int progress, float progressValue) {
        }
    }

    /** A listener that only needs the changes it overrides. */
    public static class SimpleProgressChangedListener implements OnProgressChangedListener {
        @Override
        public void onProgressChanged(int progress, float progressValue) {
        }
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float min = 0f;
    private float max = 100f;
    private float defaultValue = 0f;
    private float progress = 0f;
    /**
     * True from down until up or cancel; onDraw shows the rounded value above the thumb only then.
     */
    private boolean dragging;
    private OnProgressChangedListener listener;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(0x66FFFFFF);
        trackPaint.setStrokeWidth(2f * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        activePaint.setColor(0xFF4A90E2);
        activePaint.setStrokeWidth(2f * density);
        activePaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12f * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /** The default mark, the thumb's value, and the range min..max. */
    public void setValues(float defaultValue, float progress, float min, float max) {
        // min and max are stored first because clamp reads them for the two values below.
        this.min = min;
        this.max = max;
        this.defaultValue = clamp(defaultValue);
        this.progress = clamp(progress);
        invalidate();
    }

    /**
     * Same effect as setValues, as is setup below.
     */
    public void setRange(float defaultValue, float progress, float min, float max) {
        setValues(defaultValue, progress, min, max);
    }

    public void setup(float defaultValue, float progress, float min, float max) {
        setValues(defaultValue, progress, min, max);
    }

    /** Moves the thumb without telling the listener. */
    public void setProgress(float progress) {
        this.progress = clamp(progress);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public float getMax() {
        return max;
    }

    /** The thumb back to the default value. */
    public void reset() {
        setProgress(defaultValue);
    }

    private float clamp(float v) {
        // Works with either order of bounds: with min 100 and max -100 the range is still
        // -100..100.
        return Math.max(Math.min(min, max), Math.min(Math.max(min, max), v));
    }

    private float trackLeft() {
        return getPaddingLeft() + 12f * density;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 12f * density;
    }

    private float xOf(float value) {
        float span = max - min;
        // A zero span puts every value at the track's left end instead of dividing by zero.
        float f = span == 0 ? 0f : (value - min) / span;
        return trackLeft() + (trackRight() - trackLeft()) * f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = Math.round(40f * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track sits 12dp above the bottom padding and the value text 14dp above the track,
        // both inside the 40dp measured height.
        float cy = getHeight() - getPaddingBottom() - 12f * density;
        canvas.drawLine(trackLeft(), cy, trackRight(), cy, trackPaint);
        // The highlighted segment runs from the default mark to the thumb, leftward when progress
        // is below the default.
        canvas.drawLine(xOf(defaultValue), cy, xOf(progress), cy, activePaint);
        canvas.drawCircle(xOf(defaultValue), cy, 3f * density, trackPaint);
        canvas.drawCircle(xOf(progress), cy, 8f * density, thumbPaint);
        if (dragging) {
            canvas.drawText(String.valueOf(Math.round(progress)), xOf(progress), cy - 14f * density, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a width the track has no extent, so touches are not taken before layout.
        if (!isEnabled() || getWidth() == 0) {
            return false;
        }
        // Example: with range -100..100, a touch a quarter of the way along the track gives f =
        // 0.25 and value -50; max(1, ...) avoids dividing by zero on a track with no length, and
        // an f outside 0..1 is clamped afterwards.
        float f = (event.getX() - trackLeft()) / Math.max(1f, trackRight() - trackLeft());
        float value = clamp(min + (max - min) * f);
        // Each branch below stores the touched value, so a tap without movement also moves the
        // thumb.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                progress = value;
                invalidate();
                if (listener != null) {
                    // The int argument is the value rounded; the float keeps the exact position.
                    listener.onProgressChangeStart(Math.round(progress), progress);
                    listener.onProgressChanged(Math.round(progress), progress);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                progress = value;
                invalidate();
                if (listener != null) {
                    listener.onProgressChanged(Math.round(progress), progress);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                progress = value;
                invalidate();
                if (listener != null) {
                    listener.onProgressChanged(Math.round(progress), progress);
                    listener.onProgressChangeEnd(Math.round(progress), progress);
                }
                return true;
            default:
                return true;
        }
    }
}
