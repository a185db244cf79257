/*
 * Draws a single point at the start position with the shape's paint; the end point plays no part
 * in drawing.
 */
package com.priledor.style.picscollage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

class PointShape extends BaseShape {

    PointShape(PointF startPoint, PointF endPoint, Paint paint) {
        super(startPoint, endPoint, paint);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPoint(start.x, start.y, paint);
    }

}
