/*
 * Configures one theme group with two themes, opens the customize screen on its themes page and
 * selects the third tab. It then reads every item view type from the store grid's adapter. The
 * expected order 3, 0, 1, 1, 2 matches the class comment: a header, the group card, two themes,
 * then the footer.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.belbera.zodiac.launcher.customize.activity.CustomizeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// job fun-32
/** Customize center, theme store tab: per configured group a header, the group card and its themes; a footer last. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreAdapterTest {

    @After
    public void tearDown() {
        TestRemoteConfig.clear();
    }

    @Test
    public void groupsWithTheirThemesThenTheFooter() {
        // Replaces the whole config with one group, id g1, listing two theme packages.
        TestRemoteConfig.set(List.of(Map.of("Id", "g1", "Themes", List.of("com.theme.a", "com.theme.b"))), "Themes", "Groups");

        var activity = Robolectric.buildActivity(CustomizeActivity.class, CustomizeActivity.createIntent(
                RuntimeEnvironment.getApplication(), "Test", CustomizeActivity.PAGE_THEMES)).setup().get();
        ((TabLayout) activity.findViewById(R.id.bae)).getTabAt(2).select();
        // Idles so the tab selection and its page's setup run before the grid is read.
        ShadowLooper.idleMainLooper();
        // The pager adds each page in front: the third page is the first child.
        RecyclerView grid = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.baf)).getChildAt(0);
        ThemeStoreAdapter adapter = (ThemeStoreAdapter) grid.getAdapter();
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        assertEquals(List.of(3, 0, 1, 1, 2), types);
        // Position 2 is the first theme. Its TaggedItem wraps the ProductDetails that links it to
        // g1 and its package.
        ProductDetails product = (ProductDetails) ((TaggedItem) adapter.getItem(2)).getValue();
        assertEquals("g1", product.groupId);
        assertEquals("com.theme.a", product.themeInfo.packageName);
        assertTrue(grid.getChildAt(0) instanceof ThemeGroupHeaderView);
    }
}
