/*
 * Draws a single bitmap and keeps its aspect ratio. A bitmap wider than the view is scaled down to
 * the view's width; a narrower one is centred horizontally at its natural size, never enlarged.
 * The same destination rectangle serves both drawing and getBitmapBounds.
 */
package com.belbera.zodiac.launcher.desktop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class WidgetImageView extends View {
    private Bitmap bitmap;
    /**
     * Bitmap filtering smooths the image when it is scaled down in onDraw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF destRect = new RectF();


    public WidgetImageView(final Context context) {
        super(context);
    }


    public WidgetImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }


    public WidgetImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
        // Redraws with the new bitmap; passing null leaves the view blank.
        invalidate();
    }


    public Bitmap getBitmap() {
        return bitmap;
    }


    @Override
    protected void onDraw(final Canvas canvas) {
        if (bitmap != null) {
            updateDestRect();
            canvas.drawBitmap(bitmap, null, destRect, paint);
        }
    }


    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets alpha fades be drawn without an offscreen layer.
        return false;
    }


    private void updateDestRect() {
        // Example: a 200x100 bitmap in a view 100 wide gives ratio 0.5 and a rect of 0,0,100,50. A
        // 60-wide bitmap in the same view spans 20 to 80 at its own height.
        if (bitmap.getWidth() > getWidth()) {
            final float ratio = ((float) getWidth()) / bitmap.getWidth();
            destRect.set(0, 0, getWidth(), ratio * bitmap.getHeight());
        } else {
            destRect.set((getWidth() - bitmap.getWidth()) * 0.5f, 0, (getWidth() + bitmap.getWidth()) * 0.5f, bitmap.getHeight());
        }
    }


    public Rect getBitmapBounds() {
        // Needs a non-null bitmap, since updateDestRect reads its size; the float rect is rounded
        // to whole pixels.
        updateDestRect();
        final Rect boundsRect = new Rect();
        destRect.round(boundsRect);
        return boundsRect;
    }
}
