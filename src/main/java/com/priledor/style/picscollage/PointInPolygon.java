/*
 * Tests whether a point lies inside a polygon by counting how many edges a ray crosses. Builder
 * collects the vertices in order, adds an edge between each new point and the one before it, and
 * widens the bounding box as it goes. build then adds the closing edge from the last point back to
 * the first. contains rejects points outside the box, casts a ray from just left of the box's
 * lower-left corner to the point, and counts the edges it crosses; an odd count means inside.
 */
package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the ray casting algorithm.
 */
public class PointInPolygon {

    /**
     * Directed edges in vertex order, ending with the closing edge.
     */
    private final List<Line> edges;
    /**
     * Box over all vertices; it bounds the quick rejection and sets where the ray starts.
     */
    private final Bounds bounds;

    // private constructor
    private PointInPolygon(List<Line> edges, Bounds bounds) {
        this.edges = edges;
        this.bounds = bounds;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * For the square (0,0),(10,0),(10,10),(0,10) and the point (5,5), the ray runs from
     * (-0.000001, 0) to (5,5). It crosses only the edge x = 0, near y = 0.000001. The count is 1,
     * which is odd, so the point is inside.
     */
    public boolean contains(PointD point) {
        if (!inBounds(point)) {
            return false;
        }
        // The ray is a finite segment ending at the point, so only edges between the start and the
        // point are counted.
        Line ray = createRay(point);

        // count number of intersections
        int count = 0;
        for (Line edge : edges) {
            count = intersects(ray, edge) ? count + 1 : count;
        }
        return count % 2 != 0;
    }

    /**
     * The two infinite lines are intersected first. Line.contains then checks that the point lies
     * inside each segment's bounding box, which limits the hit to the segments themselves.
     */
    private boolean intersects(Line line1, Line line2) {
        PointD intersectionPoint;
        // One vertical line fixes x and the other line gives y. Two vertical lines return false
        // even if they overlap.
        if (line1.isVertical() || line2.isVertical()) {
            if (line1.isVertical() && !line2.isVertical()) {
                double intersectX = line1.getStart().x;
                double intersectY = line2.getSlope() * intersectX + line2.getIntercept();
                intersectionPoint = new PointD(intersectX, intersectY);
            } else if (!line1.isVertical() && line2.isVertical()) {
                double intersectX = line2.getStart().x;
                double intersectY = line1.getSlope() * intersectX + line1.getIntercept();
                intersectionPoint = new PointD(intersectX, intersectY);
            } else {
                return false;
            }
        } else {
            // Equal slopes mean parallel or overlapping lines, which count as no crossing.
            if ((line1.getSlope() - line2.getSlope()) == 0) {
                return false;
            }
            double intersectX = (line2.getIntercept() - line1.getIntercept()) / (line1.getSlope() - line2.getSlope());
            double intersectY = line2.getSlope() * intersectX + line2.getIntercept();
            intersectionPoint = new PointD(intersectX, intersectY);
        }
        // check if the intersection point falls onto both lines
        return line2.contains(intersectionPoint) && line1.contains(intersectionPoint);
    }

    private Line createRay(PointD point) {
        // The start sits one ten-millionth of the box width left of minX, so it lies outside the
        // polygon.
        double offSet = (bounds.maxX - bounds.minX) / 10000000;
        PointD infinity = new PointD(bounds.minX - offSet, bounds.minY);
        return new Line(infinity, point);
    }

    // is the point inside the polygon bounds
    private boolean inBounds(PointD point) {
        // Points on the box edge count as in bounds.
        return !(point.x < bounds.minX
                || point.x > bounds.maxX
                || point.y < bounds.minY
                || point.y > bounds.maxY);
    }


    /**
     * The negative-infinity defaults are always replaced by the first point that Builder adds.
     */
    static class Bounds {
        public double maxX = Double.NEGATIVE_INFINITY;
        public double minX = Double.NEGATIVE_INFINITY;
        public double maxY = Double.NEGATIVE_INFINITY;
        public double minY = Double.NEGATIVE_INFINITY;

        private Bounds() {
        }
    }


    public static class Builder {

        private List<PointD> points = new ArrayList<>();
        private List<Line> edges = new ArrayList<>();
        private Bounds bounds = null;
        private boolean firstPoint = true; // first point
        private boolean closed = false; // closed or not

        /**
         * The box grows and a new edge is added before the next point is placed, so edges follow
         * insertion order.
         */
        public Builder addPoint(PointD pointD) {
            // add point to create new polygon
            if (closed) {
                this.points = new ArrayList<>();
                closed = false;
            }

            updateBounds(pointD);

            points.add(pointD);

            if (points.size() > 1) {
                PointD before = points.get(points.size() - 2);
                Line newLine = new Line(before, pointD);
                edges.add(newLine);
            }

            return this;
        }

        /**
         * validate must run first, since the closing edge reads points.get(0). Fewer than three
         * points throws RuntimeException.
         */
        public PointInPolygon build() {
            validate();

            // add ending line
            if (!closed) {
                Line line = new Line(points.get(points.size() - 1), points.get(0));
                edges.add(line);
            }

            return new PointInPolygon(edges, bounds);
        }

        private void updateBounds(PointD point) {
            if (firstPoint) {
                this.bounds = new Bounds();
                bounds.maxX = point.x;
                bounds.minX = point.x;
                bounds.maxY = point.y;
                bounds.minY = point.y;
                firstPoint = false;
            } else {
                if (point.x > bounds.maxX) {
                    bounds.maxX = point.x;
                } else if (point.x < bounds.minX) {
                    bounds.minX = point.x;
                }
                if (point.y > bounds.maxY) {
                    bounds.maxY = point.y;
                } else if (point.y < bounds.minY) {
                    bounds.minY = point.y;
                }
            }
        }

        private void validate() {
            if (points.size() < 3) {
                throw new RuntimeException("Polygon must have at least 3 points");
            }
        }
    }
}
