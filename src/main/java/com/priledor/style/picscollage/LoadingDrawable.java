/*
 * Paints a pill-shaped bar from the drawable's level. It draws the full track first, then the same
 * rounded shape cut off at the level's percentage of the width. Level, alpha and colour-filter
 * changes call invalidateSelf so the host redraws.
 */
package com.priledor.style.picscollage;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A download progress bar: a rounded grey track with the done part filled in the accent colour.
 * The level is the percent done (0..100).
 */
public class LoadingDrawable extends Drawable {

    private static final int TRACK_COLOR = 0xFFE0E0E0;
    private static final int PROGRESS_COLOR = 0xFF9B41BC;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    @Override
    protected boolean onLevelChange(int level) {
        // Returning true reports that the drawing changed with the level.
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // A radius of half the height makes both ends fully round.
        float radius = b.height() / 2f;
        rect.set(b);
        paint.setColor(TRACK_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Levels outside 0..100 are clamped. For example, level 40 on bounds 200 px wide puts the
        // fill's right edge 80 px from the left.
        float percent = Math.max(0, Math.min(100, getLevel())) / 100f;
        rect.right = b.left + b.width() * percent;
        paint.setColor(PROGRESS_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Track and fill share one Paint, so alpha and the colour filter affect both alike.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
