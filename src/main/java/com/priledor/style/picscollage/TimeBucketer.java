package com.priledor.style.picscollage;

/**
 * Puts a value into one of the ranges given by ascending bounds, for analytics, as RangeBucket
 * does. With bounds 5, 10, 20: 3 gives "0-5", 7 gives "5-10", 25 gives "20+".
 */
public class TimeBucketer extends RangeBucket {

    public TimeBucketer(int... bounds) {
        super(bounds);
    }

    public String bucketFor(int value) {
        return getLabel(value);
    }
}
