/*
 * Supplies a fixed default span count of 16.
 */
package com.priledor.style.picscollage;

public final class LayoutConstants {
    public static int getDefaultSpanCount() {
        return 16;
    }
}
