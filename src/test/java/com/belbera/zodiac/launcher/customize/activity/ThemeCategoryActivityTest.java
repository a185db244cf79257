/*
 * Builds a remote theme config with four described themes and one category, opens the customize
 * screen on its themes page and moves to the store tab. It then clicks the category's group and
 * starts the category activity from the intent that click produced. The config sits in a shared
 * test store, and tearDown clears it so later tests do not see it. The expected rows follow from
 * the config: the category lists c, d and a; d's sort id 5 is above the top id 3 and is dropped,
 * which leaves C and then A.
 */
package com.belbera.zodiac.launcher.customize.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.LauncherTestSupport;
import com.priledor.style.picscollage.TestRemoteConfig;
import com.priledor.style.picscollage.ThemeGroupView;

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

// job customize-08, customize-02
/**
 * customize-08 / customize-02: tapping a group's title in the customize center's theme store opens
 * its category page, which lists the category's released themes (sort id up to the top id) in the
 * category's order, each with the subtitle its description gives; tapping a row opens the theme's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeCategoryActivityTest {

    @After
    public void tearDown() {
        // Clears the config set during the test so it cannot leak into other test classes.
        TestRemoteConfig.clear();
    }

    /**
     * A minimal description holding a title and a sort id; callers can add fields such as Subtitle
     * to the returned map.
     */
    private static Map<String, Object> theme(String title, int sortId) {
        Map<String, Object> theme = new HashMap<>();
        theme.put("Title", title);
        theme.put("SortId", sortId);
        return theme;
    }

    @Test
    public void listsTheCategoryInItsOrderAndOpensATheme() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        Map<String, Object> descriptions = new HashMap<>();
        descriptions.put("com.example.a", theme("A", 3));
        // B is described but belongs to no category, so it never appears in the list.
        descriptions.put("com.example.b", theme("B", 2));
        Map<String, Object> c = theme("C", 1);
        c.put("Subtitle", "Soft colours");
        descriptions.put("com.example.c", c);
        descriptions.put("com.example.d", theme("D", 5)); // newer than the top id: not released yet
        Map<String, Object> cute = new HashMap<>();
        cute.put("Id", "cute");
        // This order, c, d, a, sets the row order rather than the sort ids (c=1, a=3).
        cute.put("Themes", List.of("com.example.c", "com.example.d", "com.example.a"));
        Map<String, Object> themes = new HashMap<>();
        themes.put("OnlineDescriptions", descriptions);
        // Top id 3: a theme counts as released when its sort id is at most 3, so a's 3 is kept and
        // d's 5 is not.
        themes.put("DefaultTopId", 3);
        themes.put("Categories", Map.of("cute", cute));
        // The same map serves as both the category and the only store group, so the group clicked
        // below opens this category.
        themes.put("Groups", List.of(cute));
        TestRemoteConfig.set(themes, "Themes");

        CustomizeActivity customize = Robolectric.buildActivity(CustomizeActivity.class, CustomizeActivity.createIntent(
                app, "Test", CustomizeActivity.PAGE_THEMES)).setup().get();
        ((TabLayout) customize.findViewById(R.id.bae)).getTabAt(2).select();
        // Runs the work posted by the tab switch so the store page is in place.
        ShadowLooper.idleMainLooper();
        RecyclerView store = (RecyclerView) ((ViewGroup) customize.findViewById(R.id.baf)).getChildAt(0);
        // Measured and laid out by hand at 1080x1920 so the RecyclerView creates view holders;
        // without a layout, findViewHolderForAdapterPosition returns null.
        store.measure(1080, 1920);
        store.layout(0, 0, 1080, 1920);
        // The group sits at adapter position 1; position 0 holds another item ahead of it.
        ThemeGroupView group = (ThemeGroupView) store.findViewHolderForAdapterPosition(1).itemView;
        group.performClick();
        Intent intent = shadowOf(customize).getNextStartedActivity();
        assertEquals(ThemeCategoryActivity.class.getName(), intent.getComponent().getClassName());
        ThemeCategoryActivity activity = Robolectric.buildActivity(ThemeCategoryActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.a2x);
        // Two rows, C and A: D is filtered out as unreleased and B belongs to no category.
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("C", ((TextView) first.itemView.findViewById(R.id.mn)).getText().toString());
        LauncherTestSupport.assertShows(first.itemView.findViewById(R.id.mn));
        LauncherTestSupport.assertShows(first.itemView.findViewById(R.id.abo));
        // Each row's subtitle is the one its description gives; A's gives none.
        assertEquals("Soft colours", ((TextView) first.itemView.findViewById(R.id.ba_)).getText().toString());
        // A's description gives no subtitle, so its row shows empty text rather than a default.
        assertEquals("", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ba_)).getText().toString());

        LauncherTestSupport.tap(first.itemView);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeOnlineActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the tapped row's package, here the first row's c.
        assertEquals("com.example.c", detail.getStringExtra("theme_package"));
    }
}
