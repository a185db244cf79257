package com.priledor.style.picscollage;

/** Settings of the dock (hotseat). */
public final class HotseatSettings {

    private HotseatSettings() {
    }

    /** Whether dock icons show their labels (the "hotseat label" setting, on by default). */
    public static boolean isEnabled() {
        return PageConfig.isHotseatLabelVisible();
    }
}
