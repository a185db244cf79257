/*
 * Holds two PointF endpoints exactly as given and exposes them; Polygon builds its edge list from
 * these.
 */
package com.priledor.style.picscollage;

import android.graphics.PointF;

public class LineSegment {

    PointF start;
    PointF end;

    public LineSegment(PointF start, PointF end) {
        this.start = start;
        this.end = end;
    }

    public PointF getStart() {
        return start;
    }

    public PointF getEnd() {
        return end;
    }
}
