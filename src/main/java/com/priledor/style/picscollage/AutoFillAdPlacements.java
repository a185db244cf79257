package com.priledor.style.picscollage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Ad placements whose ads the auto-fill keeps loaded ahead of use: the interstitials shown on the
 * camera app's most frequent exits (registered in AdPlacementConfig).
 */
public final class AutoFillAdPlacements {
    public static final List<String> placements = Collections.unmodifiableList(Arrays.asList(
            "interstitial_photo_save",
            "interstitial_edit_exit",
            "interstitial_camera_to_home",
            "interstitial_home_icon_entry"));

    private AutoFillAdPlacements() {
    }
}
