package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// job fun-32
/** The theme store grid: per configured group a header, the group card and its themes; a footer last. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext2.class)
public class ThemeStoreAdapterTest {

    @After
    public void tearDown() {
        TestRemoteConfig.clear();
    }

    @Test
    public void groupsWithTheirThemesThenTheFooter() {
        Map<String, Object> group = new HashMap<>();
        group.put("Id", "g1");
        group.put("Themes", Arrays.asList("com.theme.a", "com.theme.b"));
        TestRemoteConfig.set(Arrays.asList(group), "Themes", "Groups");

        ThemeStoreAdapter adapter = new ThemeStoreAdapter();
        adapter.loadItems();
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        assertEquals(Arrays.asList(3, 0, 1, 1, 2), types);
        ProductDetails product = (ProductDetails) ((TaggedItem) adapter.getItem(2)).getValue();
        assertEquals("g1", product.groupId);
        assertEquals("com.theme.a", product.themeInfo.packageName);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        ShadowLooper.idleMainLooper();
        assertTrue(grid.getChildCount() > 0);
        assertTrue(grid.getChildAt(0) instanceof ThemeGroupHeaderView);
    }
}
