package com.lantavel.colorcam.store.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lantavel.colorcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

// job fun-05
/** The store opens on the asked-for tab; asked for one tab only, it shows just that one, without tabs. */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    @Test
    public void opensOnTheAskedTab() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class,
                new Intent().putExtra("intent_key_default_tab", "tab_filter")).setup().get();
        ShadowLooper.idleMainLooper();
        TabLayout tabs = store.findViewById(R.id.tabs);
        ViewPager pages = store.findViewById(R.id.container);
        assertEquals(3, tabs.getTabCount()); // live stickers (the app has loaded its effect data), stickers, filters
        assertEquals(2, pages.getCurrentItem());

        StoreActivity filtersOnly = Robolectric.buildActivity(StoreActivity.class, new Intent()
                .putExtra("intent_key_default_tab", "tab_filter").putExtra("show_default_tab_only", true)).setup().get();
        TabLayout hidden = filtersOnly.findViewById(R.id.tabs);
        assertEquals(View.GONE, hidden.getVisibility());
        assertEquals(1, ((ViewPager) filtersOnly.findViewById(R.id.container)).getAdapter().getCount());
    }
}
