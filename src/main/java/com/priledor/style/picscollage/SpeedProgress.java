package com.priledor.style.picscollage;

/** Takes the running progress value while a run goes on. */
public interface SpeedProgress {
    void update(long value);
}
