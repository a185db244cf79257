/*
 * Tests that the wallpaper card on the minus-one page turns wallpaper categories in config into a
 * flat list of entries, each linked to its category. One test sets a category of two images and
 * polls until the list fills. The other clears the config and checks that the list stays null once
 * background work is done.
 */
package com.belbera.zodiac.launcher.desktop.minusone.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.minusone.MinusOnePageViewTest;
import com.priledor.style.picscollage.LauncherTestSupport;
import com.priledor.style.picscollage.TestRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// job minusone-11
/** minusone-11: the wallpaper card of the minus-one page loads the configured wallpapers. */
@RunWith(RobolectricTestRunner.class)
public class MinusOneWallpaperViewTest {

    @After
    public void tearDown() {
        TestRemoteConfig.clear();
    }

    private static MinusOneWallpaperView openCard() {
        return MinusOnePageViewTest.openPage("Wallpaper").findViewById(R.id.b8f);
    }

    @Test
    public void loadsTheConfiguredWallpapers() throws Exception {
        // Builds one category with a name and two image addresses. It is set before openPage so
        // that the merge in openPage keeps it.
        Map<String, Object> nature = new HashMap<>();
        nature.put("Name", "Nature");
        nature.put("Urls", List.of("https://img.example/1.jpg", "https://img.example/2.jpg"));
        TestRemoteConfig.set(List.of(nature), "Wallpapers", "Categories");

        MinusOneWallpaperView card = openCard();
        // Polls for up to 5 s, sleeping 20 ms and running the main looper, until the list is
        // filled; a timeout fails below on the null list.
        long end = System.currentTimeMillis() + 5000;
        while (card.wallpapers == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, card.wallpapers.size());
        // The second entry must be the second address and must point back to its category.
        assertEquals("https://img.example/2.jpg", card.wallpapers.get(1).url);
        assertEquals("Nature", card.wallpapers.get(1).getCategory().name);
    }

    @Test
    public void withoutWallpapersTheListStaysEmpty() throws Exception {
        // The config is cleared before openPage, so only the page switches are present and no
        // category is configured.
        TestRemoteConfig.clear();
        MinusOneWallpaperView card = openCard();
        // Waits for background work, then runs what it posted, so a null list really means no
        // wallpapers and not loading still under way.
        LauncherTestSupport.backgroundDone();
        ShadowLooper.idleMainLooper();
        assertNull(card.wallpapers);
    }
}
