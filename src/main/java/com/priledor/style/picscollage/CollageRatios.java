/*
 * Builds the fixed list of collage aspect ratios and picks the current one. getAll creates new
 * entries on every call and passes each one the ratio name last stored in preferences. getSelected
 * then scans that fresh list for the entry flagged selected.
 */
package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.List;

public class CollageRatios {

    public static List<CollageRatio> getAll() {
        final List<CollageRatio> ratios = new ArrayList<>();
        // Read once and shared by every entry, so all entries in one list see the same stored
        // value.
        final String latestRatio = getLatestRatio();
        ratios.add(new CollageRatio(R.drawable.ic_collage_ratio_1_1, "1:1", 1, 1, latestRatio));

        ratios.add(new CollageRatio(R.drawable.ic_collage_ratio_4_5, "4:5", 4, 5, latestRatio));
        ratios.add(new CollageRatio(R.drawable.ic_collage_ratio_4_3, "4:3", 4, 3, latestRatio));

        ratios.add(new CollageRatio(R.drawable.ic_collage_ratio_2_1,  "2:1", 2, 1, latestRatio));
        ratios.add(new CollageRatio(R.drawable.ic_collage_ratio_2_3,  "2:3", 2, 3, latestRatio));
        // Unlike the other entries, this one takes its label from a string resource; its two
        // numbers are 41 and 17.
        ratios.add(new CollageRatio(R.drawable.ic_collage_ratio_cover,  BaseApplication.getContext().getString(R.string.collage_ratio_cover), 41, 17, latestRatio));
        ratios.add(new CollageRatio(R.drawable.ic_collage_ratio_16_9, "16:9", 16, 9, latestRatio));
        ratios.add(new CollageRatio(R.drawable.ic_collage_ratio_9_16, "9:16", 9, 16, latestRatio));
        ratios.add(new CollageRatio(R.drawable.ic_collage_ratio_3_4, "3:4", 3, 4, latestRatio));


        return ratios;
    }

    private static String getLatestRatio() {
        return PreferenceStore.getInstance().getString("collage_latest_ratio", "1:1");
    }

    public static CollageRatio getSelected() {
        List<CollageRatio> ratios = CollageRatios.getAll();
        for (CollageRatio ratio : ratios) {
            if (ratio.selected) {
                return ratio;
            }
        }
        // If no entry is flagged selected, this falls back to index 0, the 1:1 entry.
        return ratios.get(0);
    }
}
