package com.belbera.zodiac.launcher.desktop.minusone.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.TestRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// job minusone-11
/** minusone-11: the wallpaper card, inflated as the minus-one page does, loads the configured wallpapers. */
@RunWith(RobolectricTestRunner.class)
public class MinusOneWallpaperViewTest {

    @After
    public void tearDown() {
        TestRemoteConfig.clear();
    }

    private MinusOneWallpaperView inflate() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return LayoutInflater.from(activity)
                .inflate(R.layout.sd, new FrameLayout(activity), false).findViewById(R.id.b8f);
    }

    @Test
    public void loadsTheConfiguredWallpapers() throws Exception {
        Map<String, Object> nature = new HashMap<>();
        nature.put("Name", "Nature");
        nature.put("Urls", List.of("https://img.example/1.jpg", "https://img.example/2.jpg"));
        TestRemoteConfig.set(List.of(nature), "Wallpapers", "Categories");

        MinusOneWallpaperView card = inflate();
        long end = System.currentTimeMillis() + 5000;
        while (card.wallpapers == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, card.wallpapers.size());
        assertEquals("https://img.example/2.jpg", card.wallpapers.get(1).url);
        assertEquals("Nature", card.wallpapers.get(1).getCategory().name);
    }

    @Test
    public void withoutWallpapersTheListStaysEmpty() throws Exception {
        TestRemoteConfig.clear();
        MinusOneWallpaperView card = inflate();
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertNull(card.wallpapers);
    }
}
