package com.priledor.style.picscollage;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell of a collage template: its corner points as fractions (0..1) of the template's side,
 * in drawing order.
 */
public class TemplatePolygon {
    private final List<PointF> points = new ArrayList<>();

    public TemplatePolygon(List<PointF> points) {
        this.points.addAll(points);
    }

    public PointF getPoint(int index) {
        return points.get(index);
    }

    public int getPointCount() {
        return points.size();
    }
}
