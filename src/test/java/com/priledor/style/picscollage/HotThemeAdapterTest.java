/*
 * Feeds theme descriptions through the test remote config, builds the customize screen, and reads
 * the hot theme adapter's rows back to check their order, rank and hidden counts. A second test
 * binds one featured, installed theme to a row view and taps its action icon while no customize
 * service is bound. Config is set before the activity and adapter are created, since loadData
 * reads it, and it is cleared after each test.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ImageView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.activity.CustomizeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * edit-27: the hot theme grid puts the recommended theme first, then the others by downloads;
 * themes never downloaded are left out.
 */
@RunWith(RobolectricTestRunner.class)
public class HotThemeAdapterTest {

    @After
    public void tearDown() {
        // Remote config is static, so it is cleared here to keep one test's themes out of the
        // next.
        TestRemoteConfig.clear();
    }

    /**
     * Every theme gets the same SortId, so only DownloadCount can separate them in the sorted
     * order.
     */
    private static Map<String, Object> theme(String title, int downloads) {
        Map<String, Object> theme = new HashMap<>();
        theme.put("Title", title);
        theme.put("SortId", 1);
        theme.put("DownloadCount", downloads);
        return theme;
    }

    @Test
    public void recommendedFirstThenByDownloads() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        Map<String, Object> descriptions = new HashMap<>();
        descriptions.put("com.example.a", theme("A", 5));
        descriptions.put("com.example.b", theme("B", 50));
        descriptions.put("com.example.c", theme("C", 0));
        descriptions.put("com.example.d", theme("D", 20));
        Map<String, Object> themes = new HashMap<>();
        themes.put("OnlineDescriptions", descriptions);
        themes.put("DefaultTopId", 3);
        // A has only 5 downloads, so its first place can come only from being recommended.
        themes.put("Recommended", List.of("com.example.a"));
        TestRemoteConfig.set(themes, "Themes");
        // The hot tab lives in the customize center.
        CustomizeActivity activity = Robolectric.buildActivity(CustomizeActivity.class,
                CustomizeActivity.createIntent(app, "Test", 0)).setup().get();

        HotThemeAdapter adapter = new HotThemeAdapter(activity);
        adapter.loadData();

        List<String> order = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            TaggedItem item = adapter.getItem(i);
            // Only items tagged with index 0 hold a ThemeListItem; the rest are skipped so the
            // list holds theme rows alone.
            if (item.getIndex() == 0) {
                ThemeListItem row = (ThemeListItem) item.getValue();
                order.add(row.theme.packageName + ":" + row.rank);
                assertFalse(row.showCount);
            }
        }
        // Traced: A is recommended and goes first, then B (50) before D (20). C has 0 downloads
        // and is left out, so three rows get TOP_1 to TOP_3.
        assertEquals(List.of("com.example.a:TOP_1", "com.example.b:TOP_2", "com.example.d:TOP_3"), order);
    }

    @Test
    public void applyTapWithoutServiceKeepsTheApplyIcon() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        // Installs the package so theme A is present on the device when its row is bound.
        LauncherTestSupport.installPackage("com.example.a", null);
        Map<String, Object> a = theme("A", 5);
        a.put("Featured", true);
        TestRemoteConfig.set(Map.of("com.example.a", a), "Themes", "OnlineDescriptions");
        CustomizeActivity activity = Robolectric.buildActivity(CustomizeActivity.class,
                CustomizeActivity.createIntent(app, "Test", 0)).setup().get();
        HotThemeAdapter adapter = new HotThemeAdapter(activity);
        adapter.loadData();
        ThemeListItemView view = new ThemeListItemView(activity);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getIndex() == 0) view.bind(adapter.getItem(i));
        }
        ImageView action = view.findViewById(R.id.bks);

        action.performClick(); // no customize service bound yet: nothing is applied
        // The drawable's resource id shows that the tap did not swap the icon.
        assertEquals(R.drawable.a3o, shadowOf(action.getDrawable()).getCreatedFromResId());
    }
}
