/*
 * Mutable point with public double coordinates, used by the ray-casting test; toString prints both
 * with %f.
 */
package com.priledor.style.picscollage;

/**
 * Double point
 */
public class PointD {

    public double x;
    public double y;

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return String.format("(%f,%f)", x, y);
    }
}
