/*
 * Keeps a polygon's source points and a same-sized list of transformed points. resize fills the
 * transformed points through TemplateRenderer.scalePoint for the given size, then rebuilds the
 * edge list and a closed android Path. Bounds, center and contains all read the transformed
 * points, so they reflect the last resize. Before the first resize those points are all (0,0).
 */
package com.priledor.style.picscollage;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class Polygon {

    /**
     * Null until resize runs.
     */
    Path path;
    private float scale;
    private List<PointF> points;
    /**
     * One shared RectF is reused by getBounds, so each call overwrites the last result.
     */
    private RectF bounds = new RectF();
    private List<PointF> transformedPoints;
    private List<LineSegment> edges;

    public Polygon(List<PointF> points) {
        this.points = points;
        transformedPoints = new ArrayList<>();
        // The PointF objects are made once and updated in place by each resize.
        for (int i = 0; i < points.size(); i++) {
            transformedPoints.add(new PointF());
        }
    }

    public void resize(int width, int height) {
        for (int i = 0; i < points.size(); i++) {
            PointF scalePoint = TemplateRenderer.scalePoint(points.get(i), width, height);
            transformedPoints.get(i).x = scalePoint.x;
            transformedPoints.get(i).y = scalePoint.y;
        }
        // Assumes at least one point; an empty list throws on the first iterator step and on
        // get(0).
        buildEdges();
        Path path = new Path();
        path.moveTo(transformedPoints.get(0).x, transformedPoints.get(0).y);
        for (int i = 1; i < transformedPoints.size(); i++) {
            path.lineTo(transformedPoints.get(i).x, transformedPoints.get(i).y);
        }
        // close draws the segment from the last point back to the first, which the edge list does
        // not hold.
        path.close();
        this.path = path;
    }

    /**
     * For n points this builds n - 1 segments joining each point to the next.
     */
    private void buildEdges() {
        edges = new ArrayList<>();
        Iterator<PointF> it = transformedPoints.iterator();
        PointF last = it.next();
        while (it.hasNext()) {
            PointF next = it.next();
            // create edge
            LineSegment edge = new LineSegment(last, next);
            edges.add(edge);
            last = next;
        }
    }

    /**
     * Copies and sorts the x values, then takes the smallest. An empty list throws
     * ArrayIndexOutOfBoundsException.
     */
    public float getMinX() {
        float[] values = new float[transformedPoints.size()];
        for (int i = 0; i < transformedPoints.size(); i++) {
            values[i] = transformedPoints.get(i).x;
        }
        Arrays.sort(values);
        return values[0];

    }

    public float getMinY() {
        float[] values = new float[transformedPoints.size()];
        for (int i = 0; i < transformedPoints.size(); i++) {
            values[i] = transformedPoints.get(i).y;
        }
        Arrays.sort(values);
        return values[0];

    }

    public float getMaxX() {
        float[] values = new float[transformedPoints.size()];
        for (int i = 0; i < transformedPoints.size(); i++) {
            values[i] = transformedPoints.get(i).x;
        }
        Arrays.sort(values);
        return values[values.length - 1];

    }

    public float getMaxY() {
        float[] values = new float[transformedPoints.size()];
        for (int i = 0; i < transformedPoints.size(); i++) {
            values[i] = transformedPoints.get(i).y;
        }
        Arrays.sort(values);
        return values[values.length - 1];
    }

    public float getCenterX() {
        return (getMinX() + getMaxX()) / 2;
    }

    public float getCenterY() {
        return (getMinY() + getMaxY()) / 2;
    }

    public Path getPath() {
        return path;
    }

    /**
     * Rebuilds a PointInPolygon from the transformed points on every call. Fewer than three points
     * throws RuntimeException.
     */
    public boolean contains(float x, float y) {
        PointInPolygon.Builder builder = PointInPolygon.builder();
        for (PointF point : transformedPoints) {
            builder.addPoint(new PointD(point.x, point.y));
        }
        PointInPolygon pointInPolygon = builder.build();
        return pointInPolygon.contains(new PointD(x, y));
    }

    public RectF getBounds() {
        // Recomputes the box from the four sorted min/max passes each time it is called.
        bounds.set(getMinX(), getMinY(), getMaxX(), getMaxY());
        return bounds;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
