/*
 * Draws an oval inscribed in the box spanned by the start and end points, refilling one bounds
 * rectangle on every draw.
 */
package com.priledor.style.picscollage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class OvalShape extends BaseShape {

    private RectF bounds = new RectF(); // reused in draw to avoid recreating

    /**
     * Starts with start and end at the same point, giving an empty box until setEnd moves the end.
     */
    public OvalShape(PointF startPoint, Paint paint) {
        this(startPoint, new PointF(startPoint.x, startPoint.y), paint);
    }

    OvalShape(PointF startPoint, PointF endPoint, Paint paint) {
        super(startPoint, endPoint, paint);
    }

    @Override
    public void draw(Canvas canvas) {
        bounds.set(start.x, start.y, end.x, end.y);
        canvas.drawOval(bounds, paint);
    }

    @Override
    public void setEnd(float x, float y) {
        super.setEnd(x, y);
    }

}
