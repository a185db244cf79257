package com.priledor.style.picscollage;

import java.text.DateFormat;
import java.util.Date;

/**
 * Texts of a finished boost for the boosted prompt: a title and a subtitle telling when the boost
 * ran.
 */
public class BoostResult {
    public final long time;
    public final String title;
    public final String subtitle;

    public BoostResult(long time) {
        this.time = time;
        this.title = "Phone boosted";
        this.subtitle = time > 0
                ? "Boosted at " + DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(time))
                : "Your phone is running smoothly";
    }
}
