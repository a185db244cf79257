/*
 * Exposes a private static flag, initialised to false, through a read-only getter.
 */
package com.priledor.style.picscollage;

public class FeatureFlags3 {
    private static boolean enabled = false;

    public static boolean getEnabled() {
        return FeatureFlags3.enabled;
    }
}
