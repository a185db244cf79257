package com.priledor.style.picscollage;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The boost icon of the desktop: the boost art with a ring around it whose sweep is the share of
 * RAM in use (DeviceProfile), red above 80 percent. updateIcon reads the RAM use again.
 */
public class BoostAnimatedIcon extends Drawable {

    private Drawable base;
    private int usedPercent;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    public BoostAnimatedIcon(Drawable base) {
        this.base = base;
        ringPaint.setStyle(Paint.Style.STROKE);
        usedPercent = DeviceProfile.getInstance().getRamUsagePercent();
    }

    /** Takes the current RAM use; a non-null base replaces the art under the ring. */
    public void updateIcon(Drawable newBase) {
        if (newBase != null) {
            base = newBase;
            base.setBounds(getBounds());
        }
        usedPercent = DeviceProfile.getInstance().getRamUsagePercent();
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (base != null) {
            base.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (base != null) {
            base.draw(canvas);
        }
        Rect bounds = getBounds();
        float stroke = Math.max(2f, bounds.width() / 16f);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(usedPercent > 80 ? 0xFFFF5252 : 0xFF4CD964);
        ring.set(bounds.left + stroke / 2, bounds.top + stroke / 2, bounds.right - stroke / 2,
                bounds.bottom - stroke / 2);
        canvas.drawArc(ring, -90, 360f * usedPercent / 100f, false, ringPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return base != null ? base.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return base != null ? base.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        if (base != null) {
            base.setAlpha(alpha);
        }
        ringPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (base != null) {
            base.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
