/*
 * Draws two optional effects beneath a LinearLayout's children: an expanding, fading filled circle
 * driven by fraction, and a stroked outline of the view's bounds whose alpha comes from hlAlpha.
 * Callers turn each effect on with the enable setters and animate it by repeatedly calling
 * setFraction or setHlAlpha, which store the value and pass the view to ViewClipUtil.refresh,
 * while the enable setters only store their flag.
 */
package com.belbera.zodiac.launcher.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.ViewClipUtil;

public class RippleView extends LinearLayout {
    private static final float strokeWidth = DisplayUtils.dpToPx(5f);
    private Paint circlePaint = new Paint();
    private Paint strokePaint = new Paint();
    /**
     * The alpha byte of this color (0xFF, 255) is the circle's starting alpha, and its RGB is used
     * by both the circle and the outline.
     */
    private int rippleColor = 0xFF48AEFF;
    private float fraction;
    private int hlAlpha;
    private boolean circleEnabled;
    private boolean rectEnabled;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The outline paint gets its style, width and color once here, and dispatchDraw later
        // swaps only its alpha byte.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(rippleColor);
    }

    public void setHlAlpha(int hlAlpha) {
        this.hlAlpha = hlAlpha;
        ViewClipUtil.refresh(this);
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
        ViewClipUtil.refresh(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (circleEnabled) {
            final float width = getWidth();
            final float height = getHeight();
            float cx = width - DisplayUtils.dpToPx(33f);
            float cy = height / 2f - DisplayUtils.dpToPx(5f);
            final float maxR = Math.max(width * 1.5f, height * 1.5f);
            // Alpha falls linearly from 255 at fraction 0 to 0 at fraction 1, while the radius
            // grows from 0 to maxR; e.g. fraction 0.4 gives round(0.6 * 255) = 153, and in a
            // 200x100 view maxR is 300, so the radius is 120.
            int alpha = Math.round((1 - fraction) * (rippleColor >>> 24));
            // The paint's own color is saved and restored around the draw, so the computed alpha
            // never carries over into the next frame.
            int originalColor = circlePaint.getColor();
            circlePaint.setColor(alpha << 24 | (rippleColor & 0xFFFFFF));
            canvas.drawCircle(cx, cy, maxR * fraction, circlePaint);
            circlePaint.setColor(originalColor);
        }
        if (rectEnabled) {
            int originalColor = strokePaint.getColor();
            // Only the low 8 bits of hlAlpha land in the alpha byte because higher bits shift out
            // of the int, and the RGB is kept from the paint.
            strokePaint.setColor((hlAlpha << 24) | (originalColor & 0xFFFFFF));
            canvas.drawRect(0, 0, getWidth(), getHeight(), strokePaint);
            strokePaint.setColor(originalColor);
        }
        // Children are drawn after both effects, so the circle and outline always appear behind
        // them.
        super.dispatchDraw(canvas);
    }

    /**
     * Storing the flag does not trigger a redraw, so the change shows only at the next draw.
     */
    public void setCircleEnabled(boolean circleEnabled) {
        this.circleEnabled = circleEnabled;
    }

    public void setRectEnabled(boolean rectEnabled) {
        this.rectEnabled = rectEnabled;
    }
}
