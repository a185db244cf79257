/*
 * Wraps an icon bitmap as a Drawable that stretches the whole bitmap into its bounds. setPressed
 * and setDisabled act only on a real change and rebuild the single color filter on the bitmap
 * paint, with disabled taking precedence. setWorkspaceStyle adds a translucent oval around the
 * bottom edge. setAlpha scales both paints, so the shadow stays proportionally faint. A null or
 * recycled bitmap draws nothing, and a null bitmap reports zero intrinsic size.
 */
package com.belbera.zodiac.launcher.desktop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws an icon bitmap scaled to its bounds, with three looks: pressed (darkened), disabled
 * (greyed) and the workspace style (drawn with a soft shadow under it).
 */
public class FastBitmapDrawable extends Drawable {

    private final Bitmap bitmap;
    /**
     * FILTER_BITMAP smooths the bitmap when it is scaled into bounds of another size.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect srcRect = new Rect();
    private boolean pressed;
    private boolean disabled;
    private boolean workspaceStyle;
    /**
     * The last alpha set, returned by getAlpha; 255 is fully opaque.
     */
    private int alpha = 255;

    public FastBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Bounds start at the bitmap's own size, so it draws unscaled until a caller sets other
        // bounds; with a null bitmap they stay empty.
        if (bitmap != null) {
            setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        // Black at alpha 0x33 (51 of 255); setAlpha scales this base value.
        shadowPaint.setColor(0x33000000);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setPressed(boolean pressed) {
        // Skipping unchanged states avoids rebuilding the filter and redrawing.
        if (this.pressed != pressed) {
            this.pressed = pressed;
            updateFilter();
        }
    }

    public void setDisabled(boolean disabled) {
        if (this.disabled != disabled) {
            this.disabled = disabled;
            updateFilter();
        }
    }

    public void setWorkspaceStyle(boolean workspaceStyle) {
        this.workspaceStyle = workspaceStyle;
        invalidateSelf();
    }

    private void updateFilter() {
        // Disabled wins, so an icon that is both pressed and disabled shows grey rather than
        // darkened.
        if (disabled) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else if (pressed) {
            ColorMatrix matrix = new ColorMatrix();
            // Scales red, green and blue to 75% and keeps alpha, darkening the icon by a quarter.
            matrix.setScale(0.75f, 0.75f, 0.75f, 1f);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            paint.setColorFilter(null);
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Rect bounds = getBounds();
        // The source is the whole bitmap, so bounds with a different aspect ratio stretch it.
        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (workspaceStyle) {
            // With 100 px wide bounds the inset is 4, so the shadow spans left+4 to right-4 and
            // from bottom-12 to bottom+4, reaching below the bounds.
            float inset = bounds.width() * 0.04f;
            canvas.drawOval(bounds.left + inset, bounds.bottom - inset * 3, bounds.right - inset,
                    bounds.bottom + inset, shadowPaint);
        }
        // Drawn after the shadow, so the icon covers the shadow's upper part.
        canvas.drawBitmap(bitmap, srcRect, bounds, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
        // The shadow's alpha follows the drawable's; at alpha 128 it is 51 * 128 / 255 = 25 in
        // integer division.
        shadowPaint.setAlpha(0x33 * alpha / 255);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(android.graphics.ColorFilter colorFilter) {
        // An outside filter replaces the pressed/disabled one on the same paint until the next
        // state change rebuilds it.
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // Zero when there is no bitmap, matching the empty bounds the constructor leaves.
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}
