package com.priledor.style.picscollage;

/**
 * Puts a value into one of the ranges given by ascending bounds, for analytics. With bounds
 * 5, 10, 20: 3 gives "0-5", 7 gives "5-10", 25 gives "20+".
 */
public class TimeBucketer {
    private final int[] bounds;

    public TimeBucketer(int... bounds) {
        this.bounds = bounds;
    }

    public String bucketFor(int value) {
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
