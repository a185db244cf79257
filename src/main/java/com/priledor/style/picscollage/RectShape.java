/*
 * Draws a rectangle whose opposite corners are the start and end points, so moving the end resizes
 * it.
 */
package com.priledor.style.picscollage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public class RectShape extends BaseShape {

    /**
     * The end begins on the start point, giving a zero-size rectangle until setEnd moves it.
     */
    public RectShape(PointF startPoint, Paint paint) {
        this(startPoint, new PointF(startPoint.x, startPoint.y), paint);
    }

    RectShape(PointF startPoint, PointF endPoint, Paint paint) {
        super(startPoint, endPoint, paint);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(start.x, start.y, end.x, end.y, paint);
    }

    @Override
    public void setEnd(float x, float y) {
        super.setEnd(x, y);
    }

}
