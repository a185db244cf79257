package com.priledor.style.picscollage;

/**
 * A line between two points. A simple linear line function is assumed.
 */
public class Line {

    // if line is vertical, slope and intercept not defined
    private double slope = Double.NaN;
    private double intercept = Double.NaN;

    // is line vertical like x = ...
    private boolean vertical = false;

    private final PointD start;
    private final PointD end;

    /**
     * Slope and intercept are set only when the x values differ; a vertical line keeps NaN for
     * both. For example, (0,1) to (2,5) gives slope 2 and intercept 1.
     */
    public Line(PointD start, PointD end) {
        this.start = start;
        this.end = end;

        if ((end.x - start.x) != 0) {
            slope = (end.y - start.y) / ((end.x - start.x));
            // y = m * x + b
            // b = y1 - m * x1
            intercept = start.y - slope * start.x;
        } else {
            vertical = true;
        }
    }


    // does point fall onto line
    public boolean contains(PointD point) {
        double maxX = start.x > end.x ? start.x : end.x;
        double minX = start.x < end.x ? start.x : end.x;
        double maxY = start.y > end.y ? start.y : end.y;
        double minY = start.y < end.y ? start.y : end.y;
        return point.x >= minX && point.x <= maxX && point.y >= minY && point.y <= maxY;
    }

    public boolean isVertical() {
        return vertical;
    }

    public double getSlope() {
        return slope;
    }

    public double getIntercept() {
        return intercept;
    }

    public PointD getStart() {
        return start;
    }

    @Override
    public String toString() {
        return String.format("%s-%s", start.toString(), end.toString());
    }
}
