/*
 * Builds a pressed-state image for a TextView's top icon in three steps. The icon is drawn into a
 * bitmap, an outer-blurred alpha mask is extracted from it, and that mask is painted in
 * translucent white onto a bitmap padded by the glow radius on every side. A single instance is
 * shared, and its radius is fixed from the display density of the first context given.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Makes the image an icon shows while it is pressed: a soft white glow in the shape of the icon.
 */
public final class PressedBitmapFactory {

    private static PressedBitmapFactory instance;

    private final int glowRadius;

    public static synchronized PressedBitmapFactory getInstance(Context context) {
        if (instance == null) {
            instance = new PressedBitmapFactory(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private PressedBitmapFactory(Context context) {
        // 4 dp in pixels, at least 1: a density of 2.75 gives 11.
        glowRadius = Math.max(1, Math.round(4 * context.getResources().getDisplayMetrics().density));
    }

    /** The glow of the view's top icon, or null when it shows none. */
    public Bitmap createPressedBitmap(TextView view) {
        // Index 1 of the compound drawables is the top one.
        Drawable icon = view.getCompoundDrawables()[1];
        if (icon == null || icon.getBounds().isEmpty()) {
            return null;
        }
        int w = icon.getBounds().width();
        int h = icon.getBounds().height();
        Bitmap shape = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shape);
        // Shifts drawing so the icon's bounds start at the bitmap's origin.
        canvas.translate(-icon.getBounds().left, -icon.getBounds().top);
        icon.draw(canvas);

        Bitmap glow = Bitmap.createBitmap(w + 2 * glowRadius, h + 2 * glowRadius, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setMaskFilter(new BlurMaskFilter(glowRadius, BlurMaskFilter.Blur.OUTER));
        int[] offset = new int[2];
        // The outer blur keeps only the halo outside the icon. offset receives where the mask sits
        // relative to the icon, so adding glowRadius centres it in the padded bitmap.
        Bitmap alpha = shape.extractAlpha(paint, offset);
        Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint.setColor(0xCCFFFFFF);
        new Canvas(glow).drawBitmap(alpha, glowRadius + offset[0], glowRadius + offset[1], glowPaint);
        alpha.recycle();
        shape.recycle();
        return glow;
    }
}
