/*
 * Records a finger stroke as a smoothed path. The first setEnd moves the path to the start point.
 * Each call then adds a quadratic curve that uses the previous point as its control and the
 * midpoint to the new point as its end. reset clears the path and the stroke state.
 */
package com.priledor.style.picscollage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

public class FreehandShape extends BaseShape {

    private Path path = new Path();
    private float lastX, lastY;
    private boolean started;

    public FreehandShape(PointF startPoint, Paint paint) {
        this(startPoint, new PointF(startPoint.x, startPoint.y), paint);
    }

    FreehandShape(PointF startPoint, PointF endPoint, Paint paint) {
        super(startPoint, endPoint, paint);
        lastX = endPoint.x;
        lastY = endPoint.y;
    }

    /**
     * Copies the given path's contents into this shape's own path.
     */
    public void setPath(Path path) {
        this.path.set(path);
    }

    /**
     * Returns the live path, so a caller that changes it changes this shape.
     */
    public Path getPath() {
        return path;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!path.isEmpty())
            canvas.drawPath(path, paint);
    }

    @Override
    public void setEnd(float x, float y) {
        super.setEnd(x, y);

        if (!started) {
            started = true;
            path.moveTo(start.x, start.y);
        }

        // From last (0,0), setEnd(10,0) adds quadTo(0,0,5,0); a following setEnd(20,10) adds
        // quadTo(10,0,15,5).
        path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
        lastX = x;
        lastY = y;
    }

    @Override
    public void reset() {
        super.reset();
        this.path.reset();
        started = false;
        lastX = start.x;
        lastY = start.y;
    }

}
