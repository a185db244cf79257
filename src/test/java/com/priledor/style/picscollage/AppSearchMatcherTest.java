/*
 * Builds an AppSearchMatcher over four apps listed out of rank order. It checks the ranked
 * component keys returned for a prefix query and for a misspelled one, plus a direct zero score
 * for a non-match.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** minusone-16: apps matching the typed words, best first (prefix over substring over one-letter typo). */
@RunWith(RobolectricTestRunner.class)
public class AppSearchMatcherTest {

    /**
     * The package is "com.example." plus the title without spaces, e.g. "Photo Camera" gives
     * com.example.PhotoCamera, so each title has its own key.
     */
    private static AppInfo app(String title) {
        AppInfo app = new AppInfo();
        app.title = title;
        app.componentName = new ComponentName("com.example." + title.replace(" ", ""), "Main");
        return app;
    }

    @Test
    public void matchesRankedAndNonMatchesDropped() {
        AppInfo camera = app("Camera");
        AppInfo photoCamera = app("Photo Camera");
        AppInfo recam = app("Recam");
        AppInfo clock = app("Clock");
        // The input order differs from the expected result order, so the ranking must come from
        // the matcher and not from the list.
        List<AppInfo> apps = List.of(recam, clock, photoCamera, camera);
        AppSearchMatcher matcher = new AppSearchMatcher(apps);

        ArrayList<AppComponentKey> result = matcher.search("Cam");
        // "Camera" (prefix in first place) > "Photo Camera" (prefix) > "Recam" (substring); Clock drops.
        assertEquals(List.of(camera.getComponentKey(), photoCamera.getComponentKey(), recam.getComponentKey()), result);
        // "cemera" is one letter off "camera", so only the typo rule applies: Camera and Photo
        // Camera match, Recam and Clock don't, and Camera still ranks first.
        assertEquals(List.of(camera.getComponentKey(), photoCamera.getComponentKey()), matcher.search("cemera"));
        // matchScore gives 0 when no typed word matches the title, here "Clock" against "cam".
        assertEquals(0, matcher.matchScore("Clock", new String[]{"cam"}));
    }
}
