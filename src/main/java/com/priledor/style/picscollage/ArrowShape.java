/*
 * Draws a straight line from the shape's start to its end and caps the end with a triangular head.
 * The constructor derives a second paint for the head from the given one, and each draw call
 * rebuilds the head outline in one reused path. The head's size scales with the line paint's
 * stroke width. Its two base corners come from the line direction, rotated each way and pushed
 * back from the end point.
 */
package com.priledor.style.picscollage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

public class ArrowShape extends BaseShape {

    private Path arrowPath;
    private Paint arrowPaint;

    /**
     * Starts as a zero-length arrow at the touch point; setEnd moves the end later.
     */
    public ArrowShape(PointF startPoint, Paint paint) {
        this(startPoint, new PointF(startPoint.x, startPoint.y), paint);
    }

    ArrowShape(PointF startPoint, PointF endPoint, Paint paint) {
        super(startPoint, endPoint, paint);

        // The head gets its own paint copy so that any dash effect is dropped and the miter join
        // with butt cap keeps the tip sharp, while the fill or stroke style stays as given.
        arrowPaint = new Paint(paint);
        arrowPaint.setPathEffect(null);
        arrowPaint.setStrokeJoin(Paint.Join.MITER);
        arrowPaint.setStrokeCap(Paint.Cap.BUTT);

        arrowPath = new Path();
    }

    @Override
    public void draw(Canvas canvas) {
        drawArrow(canvas, start.x, start.y, end.x, end.y, paint, arrowPaint);
    }

    @Override
    public void setEnd(float x, float y) {
        super.setEnd(x, y);
    }

    private void drawArrow(Canvas canvas,
                           float sX,
                           float sY,
                           float eX,
                           float eY,
                           Paint strokePaint,
                           Paint arrowPaint) {
        final float strokeWidth = strokePaint.getStrokeWidth();

        final double width = strokeWidth * 0.90; // the width of the arrowhead at its base
        final double length = strokeWidth * 1.70; // the length of the arrowhead from base to tip

        canvas.drawLine(sX, sY, eX, eY, strokePaint); // draw the main line of the arrow

        // angle is the half-angle at the tip and l is the distance from the tip to each base
        // corner; with stroke width 10, width 9 and length 17 give angle of about 27.9 degrees and
        // l of about 19.24.
        final double angle = Math.atan(width / length);
        final double l = Math.sqrt(width * width + length * length);

        // Each rotated vector has length l and is subtracted from the end; for a line from (0,0)
        // to (100,0) with stroke 10, the corners land near (83,-9) and (83,9), so the base spans
        // twice the width value.
        double[] v1 = rotateVector(eX - sX, eY - sY, angle, true, l);
        double[] v2 = rotateVector(eX - sX, eY - sY, -angle, true, l);

        final float aX = (float) (eX - v1[0]); // first side of the arrowhead
        final float aY = (float) (eY - v1[1]);
        final float bX = (float) (eX - v2[0]); // second side of the arrowhead
        final float bY = (float) (eY - v2[1]);

        arrowPath.reset(); // use a path so we can use a different paint style
        arrowPath.moveTo(eX, eY);
        arrowPath.lineTo(aX, aY);
        arrowPath.lineTo(bX, bY);
        arrowPath.close();

        canvas.drawPath(arrowPath, arrowPaint);
    }

    private double[] rotateVector(float x,
                                  float y,
                                  double angle,
                                  boolean normalize,
                                  double scale) {
        double[] out = new double[2];
        out[0] = x * Math.cos(angle) - y * Math.sin(angle);
        out[1] = x * Math.sin(angle) + y * Math.cos(angle);

        // A zero-length input, as when start equals end, makes l zero here, and the division then
        // gives NaN coordinates.
        if (normalize) {
            double l = Math.sqrt(out[0] * out[0] + out[1] * out[1]);
            out[0] /= l;
            out[1] /= l;
            out[0] *= scale;
            out[1] *= scale;
        }
        return out;
    }

}
