/*
 * Rectangle of start positions; ConfettiEmitter maps two random ratios into it to place each
 * particle.
 */
package com.priledor.style.picscollage;

public class ValueRange {
    public final int minX;
    public final int minY;
    public final int maxX;
    public final int maxY;

    /**
     * A single point: both corners are equal, so every interpolation returns it.
     */
    public ValueRange(int minX, int minY) {
        this(minX, minY, minX, minY);
    }

    public ValueRange(int minX, int minY, int maxX, int maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    protected float interpolateX(float ratio) {
        // Linear between the ends: ratio 0.25 from 100 to 300 gives 150; ratio 1 gives maxX.
        return (float) this.minX + ratio * (float) (this.maxX - this.minX);
    }

    protected float interpolateY(float ratio) {
        return (float) this.minY + ratio * (float) (this.maxY - this.minY);
    }
}
