package com.priledor.style.picscollage;

/**
 * Ascending bounds that cut values into labelled ranges for analytics: with bounds 400, 800,
 * 1600 the value 1200 is "800-1600", 100 is "0-400" and 2000 is "1600+".
 */
public class RangeBucket {
    private final int[] bounds;

    public RangeBucket(int... bounds) {
        this.bounds = bounds;
    }

    public String getLabel(int value) {
        int lower = 0;
        for (int bound : bounds) {
            if (value < bound) {
                return lower + "-" + bound;
            }
            lower = bound;
        }
        return lower + "+";
    }
}
