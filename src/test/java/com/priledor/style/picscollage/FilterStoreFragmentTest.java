/*
 * Puts a remote filter config with two groups in place, reloads FilterManager, opens StoreActivity
 * on its filter tab, and reads the list shown in the pager's current page. The test checks that
 * each group becomes one row showing its filter names joined by " - " and its localized show name.
 * It also checks that tapping the row's image starts StoreFilterDetailActivity with the group and
 * the store's entry source.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lantavel.colorcam.engine.filter.FilterGroup;
import com.lantavel.colorcam.store.activity.StoreActivity;
import com.lantavel.colorcam.store.activity.StoreFilterDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

// job edit-23
/** edit-23: the store's filter tab lists the configured filter groups; a tap opens the group's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", application = BaseApplication.class)
public class FilterStoreFragmentTest {

    @Test
    public void groupsListedAndTapOpensTheirDetail() {
        // Film has an English show name and two filters; Mono has one filter and no show name.
        TestRemoteConfig.set(List.of(
                        Map.of("groupName", "Film", "color", "#FF8800", "groupShowName", Map.of("en", "Film looks"),
                                "Filters", List.of(Map.of("name", "film1"), Map.of("name", "film2"))),
                        Map.of("groupName", "Mono", "color", "#333333", "Filters", List.of(Map.of("name", "mono1")))),
                "Application", "FilterGroupConfig", "FilterGroupList");
        // The reload makes FilterManager read this config rather than whatever an earlier test
        // left.
        FilterManager.reloadFilters();
        // As the home "filter" tile opens the store.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, new Intent().putExtra("entry_from", 2)
                .putExtra("intent_key_default_tab", "tab_filter").putExtra("extra_show_interstitial_entry_ad", true)).setup().get();
        // Idling runs the work posted during setup, so the pager and its fragment views exist
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = store.findViewById(AppResources2.IdRes.container);
        // The current page's fragment is fetched through the pager's adapter, and its root view is
        // the group list.
        RecyclerView list = (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        // One row per configured group.
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // Film's filter names in config order joined with " - ", and its "en" show name as the
        // title.
        assertEquals("film1 - film2", ((TextView) first.itemView.findViewById(AppResources2.IdRes.filter_short_name)).getText().toString());
        assertEquals("Film looks", ((TextView) first.itemView.findViewById(AppResources2.IdRes.filter_name)).getText().toString());

        first.itemView.findViewById(AppResources2.IdRes.filter_image).performClick();
        Intent started = shadowOf(store).getNextStartedActivity();
        assertEquals(StoreFilterDetailActivity.class.getName(), started.getComponent().getClassName());
        // The group's id equals its groupName, and entry_from 2 is carried over from the intent
        // that opened the store.
        assertEquals("Film", ((FilterGroup) started.getParcelableExtra("filter_info_bundle")).getId());
        assertEquals(2, started.getIntExtra("entry_from", 0));
    }
}
