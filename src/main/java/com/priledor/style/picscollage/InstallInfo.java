package com.priledor.style.picscollage;

/**
 * Install facts for analytics: the install type name (ORGANIC, NON_ORGANIC, UNKNOWN).
 */
public class InstallInfo {

    public static String getInstallType() {
        return AttributionReader.get(BaseApplication.getContext()).getInstallType().name();
    }
}
