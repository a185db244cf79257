package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantavel.colorcam.engine.filter.FilterGroup;
import com.lantavel.colorcam.store.activity.StoreFilterDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** edit-23: the store's filter tab lists the configured filter groups; a tap opens the group's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FilterStoreFragmentTest {

    private static RecyclerView findGroupList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof FilterGroupAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findGroupList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void groupsListedAndTapOpensTheirDetail() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        TestRemoteConfig.set(List.of(
                        Map.of("groupName", "Film", "color", "#FF8800", "groupShowName", Map.of("en", "Film looks"),
                                "Filters", List.of(Map.of("name", "film1"), Map.of("name", "film2"))),
                        Map.of("groupName", "Mono", "color", "#333333", "Filters", List.of(Map.of("name", "mono1")))),
                "Application", "FilterGroupConfig", "FilterGroupList");
        FilterManager.reloadFilters();
        // As StoreActivity adds its filter tab: the fragment with the entry point in its arguments.
        AppCompatActivity store = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FilterStoreFragment tab = new FilterStoreFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("entry_from", 2);
        tab.setArguments(arguments);
        store.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        store.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        store.getWindow().getDecorView().layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = findGroupList(store.getWindow().getDecorView());
        assertNotNull(list);
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("film1 - film2", ((TextView) first.itemView.findViewById(AppResources2.IdRes.filter_short_name)).getText().toString());
        assertEquals("Film looks", ((TextView) first.itemView.findViewById(AppResources2.IdRes.filter_name)).getText().toString());

        first.itemView.findViewById(AppResources2.IdRes.filter_image).performClick();
        Intent started = shadowOf(store).getNextStartedActivity();
        assertEquals(StoreFilterDetailActivity.class.getName(), started.getComponent().getClassName());
        FilterGroup group = started.getParcelableExtra("filter_info_bundle");
        assertEquals("Film", group.getId());
        assertEquals(2, started.getIntExtra("entry_from", 0));
    }
}
