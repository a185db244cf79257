/*
 * Holds the start point, end point and paint shared by every drawable shape, and subclasses supply
 * draw. copyShape rebuilds a shape of the same concrete type from these fields. setEnd, reset and
 * isDegenerate let callers grow a shape from a single point and test whether it still has no
 * extent.
 */
package com.priledor.style.picscollage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public abstract class BaseShape {

    protected Paint paint;
    PointF start = new PointF();
    PointF end;

    /**
     * Returns null for any type not in this chain; a freehand copy also copies the path contents
     * through setPath.
     */
    public static BaseShape copyShape(BaseShape shape) {
        BaseShape baseShape = null;
        if (shape instanceof PointShape) {
            baseShape = new PointShape(shape.start, shape.end, shape.paint);

        } else if (shape instanceof FreehandShape) {
            baseShape = new FreehandShape(shape.start, shape.end, shape.paint);
            ((FreehandShape) baseShape).setPath(((FreehandShape) shape).getPath());

        } else if (shape instanceof RectShape) {
            baseShape = new RectShape(shape.start, shape.end, shape.paint);

        } else if (shape instanceof ArrowShape) {
            baseShape = new ArrowShape(shape.start, shape.end, shape.paint);

        } else if (shape instanceof OvalShape) {
            baseShape = new OvalShape(shape.start, shape.end, shape.paint);
        }
        return baseShape;
    }

    /**
     * Points and paint are copied, so later changes to the caller's objects do not reach this
     * shape.
     */
    BaseShape(PointF start, PointF end, Paint paint) {
        this.start.set(start);

        this.end = new PointF();
        this.end.set(end);

        this.paint = new Paint(paint);
    }

    public abstract void draw(Canvas canvas);

    public void setEnd(float x, float y) {
        end.x = x;
        end.y = y;
    }

    /**
     * Compares coordinates exactly, so a shape whose end was set back to its start, as reset does,
     * counts as degenerate.
     */
    public boolean isDegenerate() {
        return start.equals(end.x, end.y);
    }

    public void reset() {
        end.set(start);
    }

}
