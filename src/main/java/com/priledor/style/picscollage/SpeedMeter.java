/*
 * Computes a rate as progress units per millisecond of SystemClock uptime, using integer division.
 * start and stop give one average over the whole run. update resamples against the last sampled
 * value instead. The first update after construction, reset or stop only records a baseline; after
 * that, a new sample is taken once 1000 ms have passed, or sooner while the rate is still zero.
 */
package com.priledor.style.picscollage;

import android.os.SystemClock;

/**
 * Tracks the progress rate, resampled at most once per interval.
 */
public class SpeedMeter implements SpeedTracker, SpeedProgress {
    private int rate;
    private long startValue;
    private int sampleInterval = 1000;
    private long sampleStart;
    private long baseProgress;
    private long startUptime;

    @Override
    public void start(long value) {
        startUptime = SystemClock.uptimeMillis();
        startValue = value;
    }

    @Override
    public void stop(long value) {
        if (startUptime > 0) {
            long delta = value - startValue;
            sampleStart = 0;
            long elapsed = SystemClock.uptimeMillis() - startUptime;
            if (elapsed <= 0) {
                // When no uptime has passed, the raw delta is used so the code never divides by
                // zero.
                rate = (int) delta;
            } else {
                rate = (int) (delta / elapsed);
            }
        }
    }

    @Override
    public void update(long value) {
        if (sampleInterval > 0) {
            boolean sample = false;
            if (sampleStart == 0) {
                sample = true;
            } else {
                long elapsed = SystemClock.uptimeMillis() - sampleStart;
                if (elapsed >= sampleInterval || (rate == 0 && elapsed > 0)) {
                    // Example: with a baseline of 2000, a value of 5000 after 1500 ms gives 3000 /
                    // 1500 = 2. A falling value would give a negative rate, which is clamped to 0.
                    rate = (int) ((value - baseProgress) / elapsed);
                    rate = Math.max(0, rate);
                    sample = true;
                }
            }
            if (sample) {
                baseProgress = value;
                sampleStart = SystemClock.uptimeMillis();
            }
        }
    }

    @Override
    public void reset() {
        rate = 0;
        sampleStart = 0;
    }
}
