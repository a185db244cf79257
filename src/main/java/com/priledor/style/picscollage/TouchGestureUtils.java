/*
 * Provides geometry helpers for touch gestures: the midpoint, spacing and angle of two pointers in
 * a MotionEvent, the distance between points, a vertical drag in dp, and a point-in-polygon test.
 */
package com.priledor.style.picscollage;

import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.List;

public class TouchGestureUtils {

    /**
     * Reads pointer indices 0 and 1, so the event must carry at least two pointers.
     */
    public static void computeMidPoint(PointF point, MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        point.set(x, y);
    }

    public static float getSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public static float getDistance(PointF p1, PointF p2) {
        float x = p1.x - p2.x;
        float y = p1.y - p2.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    public static float getVerticalDistance(float oriY, MotionEvent event) {
        // Uses the first pointer's Y, so the result is positive when the finger has moved down
        // from oriY.
        return ScreenUtils2.pxToDp(event.getY() - oriY);
    }

    public static float getRotationDegrees(MotionEvent event) {
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        // atan2 of the vector from pointer 1 to pointer 0 gives an angle in -180..180 degrees; for
        // example, dx 1 and dy 1 give 45.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Casts a ray from the point toward +x and counts how many polygon edges it crosses; an odd
     * count means the point is inside, and the modulo closes the last vertex back to the first.
     */
    public static boolean isPointInPolygon(PointF point, List<PointF> pointFList) {
        int intersectCount = 0;
        for (int i = 0; i < pointFList.size(); i++) {
            PointF p0 = pointFList.get(i);
            PointF p1 = pointFList.get((i + 1) % pointFList.size());
            // Horizontal edges are skipped, which also keeps the division below from dividing by
            // zero.
            if (p0.y == p1.y) {
                continue;
            }
            if (point.y < Math.min(p0.y, p1.y)) continue;
            // The half-open range [minY, maxY) counts a vertex shared by two edges only once.
            if (point.y >= Math.max(p0.y, p1.y)) continue;
            // Gives the x where the edge meets the point's y; for example, edge (0,0)-(2,4) at y 2
            // gives x 1.
            double x = (double) (point.y - p0.y) * (p1.x - p0.x) / (p1.y - p0.y) + p0.x;
            if (x > point.x) {
                intersectCount++;
            }
        }
        return (intersectCount % 2 == 1);
    }
}
