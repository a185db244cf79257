/*
 * Draws one bitmap as a confetti sprite: DraggableSprite supplies the screen position and rotation
 * to drawContent, and the sprite's size is the bitmap's pixel size.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BitmapParticle extends DraggableSprite {
    private final Bitmap bitmap;
    /**
     * Pivot for rotation, half the bitmap's width and height, fixed at construction.
     */
    private final float centerX;
    private final float centerY;

    public BitmapParticle(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.centerX = (float) bitmap.getWidth() / 2.0F;
        this.centerY = (float) bitmap.getHeight() / 2.0F;
    }

    @Override
    public int getWidth() {
        return this.bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return this.bitmap.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas, Matrix matrix, Paint p, float screenX, float screenY, float rotation, float scale) {
        // Pre-concatenation means the rotation acts first, about the bitmap centre in its own
        // coordinates, and the translation then moves it to screenX, screenY.
        matrix.preTranslate(screenX, screenY);
        matrix.preRotate(rotation, this.centerX, this.centerY);
        canvas.drawBitmap(this.bitmap, matrix, p);
    }
}
