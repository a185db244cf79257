package com.priledor.style.picscollage;

/** Measures a rate from progress values: start and stop bracket a run; reset clears the rate. */
public interface SpeedTracker {
    void start(long value);

    void stop(long value);

    void reset();
}
