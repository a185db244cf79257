/*
 * Turns the gap between two millisecond timestamps into a coarse bucket label, and gives "0" when
 * the second timestamp is earlier than the first. The gap is cut to whole seconds before the
 * bucket checks, and each check uses an inclusive upper bound.
 */
package com.priledor.style.picscollage;

/**
 * Formats the time between two timestamps as a range label.
 */
public class DurationLabels {

    public static String formatDurationRange(long value1, long value2) {
        long durationMs = value2 - value1;
        if (durationMs < 0) {
            return "0";
        } else {
            // Integer division drops the remainder, so 3999 ms gives 3 and "0~3s", and 10999 ms
            // gives 10 and "4~10s".
            long displayedSeconds = durationMs / 1000;
            //Seconds
            if (displayedSeconds <= 3) {
                return "0~3s";
            } else {
                if (displayedSeconds <= 10) {
                    return "4~10s";
                } else {
                    if (displayedSeconds <= 30) {
                        return "11~30s";
                    } else {
                        // Gaps of 31 to 60 whole seconds land here; exactly 30 seconds still falls
                        // in the previous bucket.
                        if (displayedSeconds <= 60) {
                            return "30s~60s";
                        } else {
                            if (displayedSeconds <= 90) {
                                return "1m~1.5m";
                            } else {
                                if (displayedSeconds <= 120) {
                                    return "1.5m~2m";
                                } else {
                                    if (displayedSeconds <= 150) {
                                        return "2m~2.5m";
                                    } else {
                                        if (displayedSeconds <= 180) {
                                            // Up to 180 seconds ends here; 181 seconds or more
                                            // gives "3m+".
                                            return "2.5m~3m";
                                        } else {
                                            return "3m+";
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
