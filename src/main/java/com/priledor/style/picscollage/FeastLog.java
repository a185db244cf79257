package com.priledor.style.picscollage;

/** Debug log of the house-ad library. */
public class FeastLog {
    public static void d(String tag, String msg) {
        AdLogger.d("libFeast." + tag, msg);
    }
}
