package com.priledor.style.picscollage;

import android.content.Context;

/**
 * The install attribution of this install (see AttributionReader).
 */
public class InstallAttribution {

    public static AttributionReader.Attribution get(Context context) {
        return AttributionReader.get(context);
    }
}
